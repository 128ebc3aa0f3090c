/*
 * Reads a named value from a request's scopes in a fixed order: parameter, then request attribute,
 * and, for getValueFromAllScopes only, session attribute.
 */
package com.solririx.utils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 从请求参数、请求属性、会话属性中取值
 */
public class RequestHelper {

	private HttpServletRequest request = null;

	public RequestHelper(HttpServletRequest request) {
		this.request = request;
	}

	/** 请求参数, 其次请求属性 (String[] 取第一个值) */
	public static String getString(HttpServletRequest request, String name) {
		String value = request.getParameter(name);
		if (value != null) {
			return value;
		}
		Object obj = request.getAttribute(name);
		if (obj instanceof String[]) {
			// An empty String[] attribute gives null.
			return ((String[]) obj).length == 0 ? null : ((String[]) obj)[0];
		}
		return obj == null ? null : obj.toString();
	}

	/** 请求参数, 其次请求属性, 再次会话属性 */
	public Object getValueFromAllScopes(String name) {
		if (request == null) {
			return null;
		}
		Object value = request.getParameter(name);
		value = value == null ? request.getAttribute(name) : value;
		// getSession(false) avoids creating a session. The session is consulted only when both the
		// parameter and the attribute are null.
		HttpSession session = request.getSession(false);
		return value == null && session != null ? session.getAttribute(name) : value;
	}
}
