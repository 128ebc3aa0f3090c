/*
 * Dispatches each GET or POST request to the business executor of one configured operation, then
 * redirects or forwards to the target it returns. Both the operation and operationId parameters
 * are required. Configurations are looked up in the V2 repository and in the older one, and a V2
 * match wins when both exist. No form data is saved or restored here.
 */
package com.solririx.actions;

import com.abcer.log.Logger;
import com.solririx.business.ExecuteBusiness;
import com.solririx.console.v2.business.ExecuteV2Business;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.RequestHelper;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CopyOfController extends HttpServlet {

	private static final Logger log = Logger.getLogger();
	
	/**
	 * Touches defaultOperation in both repositories at startup and discards the results.
	 */
	public void init() {
		System.out.println("Console start.....");
		OperationConfigRepository.getOperationConfig("defaultOperation");
		OperationConfigV2Repository.getOperationConfig("defaultOperation");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String operationName = RequestHelper.getString(request, "operation");
		String operationId = RequestHelper.getString(request, "operationId");
		if (operationName == null || operationId == null) {
			log.info("operationName == null||operationId==null");
			return;
		}
		
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationId);
		if(operationV2Bean == null){
			operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		}
		// The older repository is always queried, name first, so the request stops only when
		// neither repository knows either key.
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);
		if(operationBean == null){
			operationBean = OperationConfigRepository.getOperationConfig(operationId);
		}
		if (operationBean == null && operationV2Bean == null) {
			log.info("operationBean == null && operationV2Bean == null");
			log.info("operationName == " + operationName + " && operationId ==" + operationId);
			return;
		}

		String forward = null;
		if(operationV2Bean != null){
			ExecuteV2Business executeBusiness = new ExecuteV2Business();
			forward = executeBusiness.execute(request, response);
		}else if(operationBean != null){
			ExecuteBusiness executeBusiness = new ExecuteBusiness();
			forward = executeBusiness.execute(request, response);
		}else{
			return;
		}
		
		// An empty, null or "null" target ends the request with nothing further written by this
		// servlet.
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

	protected void forward(HttpServletRequest request, HttpServletResponse response, String relativeUrl) throws ServletException, IOException {
		RequestDispatcher dispatcher = request.getRequestDispatcher(relativeUrl);
		try {
			log.info("forward to:" + relativeUrl);
			// Setting the attribute to null removes it, so the operation attribute does not reach
			// the target page.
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
