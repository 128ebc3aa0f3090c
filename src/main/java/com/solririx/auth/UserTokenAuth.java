/*
 * Decides whether a request carries a valid user id and token. check extracts both values from the
 * request and passes them to isValidate, which delegates the test to UserToken.isValidate.
 * isValidate also serves callers that already hold the two values.
 */
package com.solririx.auth;

import com.solririx.constants.ConsoleConsts;
import com.solririx.filter.UserToken;
import com.solririx.token.TokenApi;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 以 UserToken 鉴权: 控制台请求 (AUTH_CLASS_NAME) 与发布服务的 passport (TOKEN_IMPL_CLASS)
 */
public class UserTokenAuth implements AuthApi, TokenApi {

	/** USER_ID 与 USER_TOKEN 先取会话, 再取 cookie */
	public boolean check(HttpServletRequest request, HttpServletResponse response) {
		return isValidate(getValue(request, ConsoleConsts.USER_ID), getValue(request, ConsoleConsts.USER_TOKEN));
	}

	public boolean isValidate(String userId, String token) {
		return UserToken.isValidate(userId, token);
	}

	private String getValue(HttpServletRequest request, String name) {
		// getSession() creates a session when none exists, so the lookup never sees a null
		// session. A session attribute wins over a cookie of the same name.
		Object value = request.getSession().getAttribute(name);
		if (value != null) {
			return value.toString();
		}
		Cookie[] cookies = request.getCookies();
		// The two names are looked up independently, so the id may come from the session and the
		// token from a cookie. Among duplicate cookie names the first match wins, and no match
		// yields null.
		for (int i = 0; cookies != null && i < cookies.length; i++) {
			if (name.equals(cookies[i].getName())) {
				return cookies[i].getValue();
			}
		}
		return null;
	}
}
