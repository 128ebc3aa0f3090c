package com.solririx.console.v2.actions;

import com.abcer.log.Logger;
import com.solririx.business.ExecuteBusiness;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class V2Controller extends HttpServlet {

	private static final Logger log = Logger.getLogger();

	public void init() {

		System.out.println("Console start.....");

		// Called once at servlet start with its result discarded, so only the call's side effects
		// matter here.
		OperationConfigRepository.getOperationConfig("defaultOperation");

	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		// A new instance per request, since it holds that request's result fields.
		ExecuteBusiness executeBusiness = new ExecuteBusiness();

		String forward = executeBusiness.execute(request, response);

		if (forward == null || forward.equals("")
				|| "null".equalsIgnoreCase(forward)) {

		} else {

			if (forward.startsWith("http://") || forward.startsWith("https://") || forward.startsWith("www.")) {
				response.sendRedirect(forward.startsWith("www.") ? "http://" + forward : forward);
			} else {

				// forward用户自定义的跳转地址;
				forward(request, response, forward);
			}
		}

	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		this.doGet(request, response);

	}

	protected void forward(HttpServletRequest request,
			HttpServletResponse response, String relativeUrl) throws ServletException, IOException {
		RequestDispatcher dispatcher = request
				.getRequestDispatcher(relativeUrl);

		try {
			log.info("forward to:" + relativeUrl);
			// Under the Servlet API, setting an attribute to null removes it, so the forwarded
			// target no longer sees an "operation" attribute.
			request.setAttribute("operation", null);
			dispatcher.forward(request, response);

		} catch (Exception e) {
			// An error of the forwarded page is passed on; only when no dispatcher is found is a
			// client redirect to the same URL tried, and an IOException there is passed on too.
			if (dispatcher != null) throw e;
			try {
				log.info("redirect to:" + relativeUrl);
				response.sendRedirect(relativeUrl);
			} catch (IOException e1) {
				log.info("forward to:response.sendRedirect("
						+ relativeUrl + "),occur IOException");
				throw e1;
			}

		}
	}

}
