/*
 * Wraps each response in ServletResponseProxy before passing it down the chain. It prints the
 * current thread's HtmlBuffer content to standard output before wrapping, after wrapping and after
 * the chain returns. It never clears HtmlBuffer, so the first dump shows whatever this thread
 * collected earlier.
 */
package com.solririx.filter;

import com.abcer.log.Logger;
import com.solririx.utils.Config;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ThemesFilter implements Filter{
	
	private static final String CHARACTER_ENCODING = Config.getConfig("CHARACTER_EDCODING");
	private static final Logger log = Logger.getLogger();

	public void destroy() { 
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException { 
		System.out.println("\n\n\n--------------- ThemesFilter CSS ----------------\n\n\n");
		
		System.out.println("----------------before content----------------\n"+HtmlBuffer.getStr());
		ServletResponseProxy filterResponse = new ServletResponseProxy((HttpServletResponse) response);
		
		System.out.println("----------------middle content----------------\n"+HtmlBuffer.getStr());
		// Later filters and the target see only the wrapped response.
		chain.doFilter(request, filterResponse);
		System.out.println("----------------after content----------------\n"+HtmlBuffer.getStr());
	}

	public void init(FilterConfig filterConfig) throws ServletException { 
		System.out.println("\n\n\n--------------- ThemesFilter CSS starting.....----------------\n\n\n");
	}

}
