/*
 * Handles GET and POST alike: it runs BusinessPublisherImpl on the request and writes the returned
 * text back as UTF-8 plain text.
 */
package com.solririx.publish;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 发布服务入口 (/publisher): 把 BusinessPublisherImpl 的结果写回客户端
 */
public class PublisherServlet extends HttpServlet {

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String result = new BusinessPublisherImpl(request, response).doPublishBusiness();
		// The content type is set before getWriter so that the UTF-8 charset applies. A null
		// result sends an empty body with that type.
		response.setContentType("text/plain;charset=UTF-8");
		if (result != null) {
			response.getWriter().write(result);
		}
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		doGet(request, response);
	}
}
