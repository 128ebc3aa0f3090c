/*
 * Shows a one-time message kept in the session. When the message is non-blank, its show flag is
 * TRUE and the URI looks like a JSP page, it removes both attributes and writes the message as
 * text/html in the configured encoding. It then continues the chain so the page follows.
 * getSession() creates a session when none exists.
 */
package com.solririx.filter;

import com.abcer.log.Logger;
import com.solririx.utils.Config;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MessageFilter implements Filter{

	private static final String CHARACTER_ENCODING = Config.getConfig("CHARACTER_EDCODING");
	private static final Logger log = Logger.getLogger();

	public void destroy() {
		
	}

	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		HttpServletResponse hResponse = (HttpServletResponse) response; 
		
		//获取请求页面或servlet传递过来提示信息，showMessage为true则show，否则不show
		String message = (String) httpRequest.getSession().getAttribute("____MESSAGE_SESSION_____NAME"); 
		String showMessage = (String) httpRequest.getSession().getAttribute("____SHOW_MESSAGE_SESSION______NAME"); 
		String requestUri = httpRequest.getRequestURI();
		// All conditions must hold; a blank message, or a flag other than TRUE ignoring case and
		// spaces, leaves the attributes in place for a later request.
		if(message != null && !"".equals(message.trim()) && showMessage != null && "TRUE".equalsIgnoreCase(showMessage.trim()) && 
		  (requestUri.endsWith(".jsp") || requestUri.contains(".jsp?"))){
			//从session中清除提示信息
			httpRequest.getSession().removeAttribute("____MESSAGE_SESSION_____NAME");
			// Removing both before writing means the message appears only once.
			httpRequest.getSession().removeAttribute("____SHOW_MESSAGE_SESSION______NAME");
			//输出
			hResponse.setContentType("text/html");
			hResponse.setCharacterEncoding(CHARACTER_ENCODING);
			PrintWriter out=hResponse.getWriter();
			// Written before the chain runs, so it precedes whatever the page writes to the same
			// response.
			out.write(message);
		}
		 
		chain.doFilter(request, response);
	}

	public void init(FilterConfig filterConfig) throws ServletException {
		log.info("\n\n\n\n\n\nMessageFilter starting...");
	}

}
