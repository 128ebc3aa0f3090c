/*
 * Handles GET and POST requests for operations held only in the older configuration repository.
 * The operation parameter selects the configuration, while operationId must be present but is used
 * only in the log. The business executor then runs, and its returned target is redirected to,
 * forwarded to, or ignored when empty.
 */
package com.solririx.actions;

import com.abcer.log.Logger;
import com.solririx.business.ExecuteBusiness;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.utils.RequestHelper;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OldController extends HttpServlet {

	private static final Logger log = Logger.getLogger();
	
	/**
	 * The startup lookup of defaultOperation discards its result.
	 */
	public void init() {
		System.out.println("Console start.....");
		OperationConfigRepository.getOperationConfig("defaultOperation");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String operationName = RequestHelper.getString(request, "operation");
		String operationId = RequestHelper.getString(request, "operationId");
		if (operationName == null || operationId == null) {
			log.info("operationName == null||operationId==null");
			return;
		}
		
		// Only the name is looked up; an unknown name logs both parameters and ends the request
		// without writing a response.
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);
		if (operationBean == null) {
			log.info("operationBean == null ");
			log.info("operationName == " + operationName + " && operationId ==" + operationId);
			return;
		}

		String forward = null;
		if(operationBean != null){
			ExecuteBusiness executeBusiness = new ExecuteBusiness();
			forward = executeBusiness.execute(request, response);
		}
		
		if (forward == null || forward.equals("") || "null".equalsIgnoreCase(forward)) {
			return;
		}

		if (forward.startsWith("http://") || forward.startsWith("https://") || forward.startsWith("www.")) {
			response.sendRedirect(forward.startsWith("www.") ? "http://" + forward : forward);
		} else {
			forward(request, response, forward);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}

	/**
	 * Resolves relativeUrl against this request, clears the operation attribute and forwards; a
	 * null dispatcher leads to the redirect below.
	 */
	protected void forward(HttpServletRequest request, HttpServletResponse response, String relativeUrl) throws ServletException, IOException {
		RequestDispatcher dispatcher = request.getRequestDispatcher(relativeUrl);
		try {
			log.info("forward to:" + relativeUrl);
			request.setAttribute("operation", null);
			dispatcher.forward(request, response);
		} catch (Exception e) {
			// An error of the forwarded page is passed on; only a missing dispatcher falls back to a
			// redirect.
			if (dispatcher != null) throw e;
			try {
				log.info("redirect to:" + relativeUrl);
				response.sendRedirect(relativeUrl);
			} catch (IOException e1) {
				log.info("forward to:response.sendRedirect(" + relativeUrl + "),occur IOException");
				throw e1;
			}
		}
	}
	
}
