/*
 * Wraps a servlet response so that page output written through getWriter passes through a
 * PrintWriterProxy. Only getWriter is overridden, so getOutputStream writes reach the wrapped
 * response directly.
 */
package com.solririx.filter;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * ThemesFilter 传下去的响应: 页面经 PrintWriterProxy 写出, 同时收集到 HtmlBuffer
 */
public class ServletResponseProxy extends HttpServletResponseWrapper {

	private PrintWriterProxy writer = null;

	public ServletResponseProxy(HttpServletResponse response) {
		super(response);
	}

	public PrintWriter getWriter() throws IOException {
		// The proxy is created on first use and then cached, so every getWriter call returns the
		// same instance.
		if (writer == null) {
			writer = new PrintWriterProxy(super.getWriter());
		}
		return writer;
	}
}
