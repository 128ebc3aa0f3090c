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

/**
 * A <strong> Filter </strong> javax.servlet.Filter that sets the character
 * encoding to be used in parsing the incoming request. The encoding is read
 * from the configuration entry CHARACTER_EDCODING and defaults to UTF-8.
 * 
 */
public class SetCharacterEncodingFilter implements Filter {
	private static final Logger log = Logger.getLogger();
	// The default character encoding to set for requests that pass through
	// this filter.
	private static String CHARACTER_ENCODING = Config.getConfig("CHARACTER_EDCODING");  

	static{
		CHARACTER_ENCODING = CHARACTER_ENCODING != null && !"".equals(CHARACTER_ENCODING.trim())? CHARACTER_ENCODING : "UTF-8";
	}
	// The filter configuration object we are associated with. If this value is
	// null, this filter instance is not currently configured.
	protected FilterConfig filterConfig = null;


	/**
	 * Take this filter out of service.
	 */
	public void destroy() {

		this.filterConfig = null;

	}

	/**
	 * Select and set (if specified) the character encoding to be used to
	 * interpret request parameters for this request.
	 * 
	 * @param request
	 *            The servlet request we are processing
	 * @param response
	 *            The servlet response we are creating
	 * @param chain
	 *            The filter chain we are processing
	 * 
	 * @exception IOException
	 *                if an input/output error occurs
	 * @exception ServletException
	 *                if a servlet error occurs
	 */
	public void doFilter(ServletRequest request, ServletResponse response,
			FilterChain chain) throws IOException, ServletException {
		log.debug("coming in SetCharacterEncodingFilter...");
		// Conditionally select and set the character encoding to be used
		if (request.getCharacterEncoding() == null || !CHARACTER_ENCODING.equals(request.getCharacterEncoding()) ) {
			request.setCharacterEncoding(CHARACTER_ENCODING);
		}

		// Pass control on to the next filter
		chain.doFilter(request, response);
		log.debug("out SetCharacterEncodingFilter...");
	}

	/**
	 * Place this filter into service.
	 * 
	 * @param filterConfig
	 *            The filter configuration object
	 */
	public void init(FilterConfig filterConfig) throws ServletException {

		this.filterConfig = filterConfig;

	}
}
