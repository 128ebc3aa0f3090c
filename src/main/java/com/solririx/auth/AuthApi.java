package com.solririx.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 鉴权接口。
 * 此接口主要用于客户端向服务器端发出请求时，服务器端判断客户端是否要执行该操作的权限
 * 
 */
public interface AuthApi {
	/**
	 * 鉴权方法。
	 * 
	 * @param request 判断request中相关信息，来判断用户是否可以进行此操作。有关用户的信息在request的session或cookie中，用户在登录时可以设置
	 * @param response 如果判断请求不允许执行时，通过response把错误信息传回到客户端
	 * @return 返回true，请求可以执行；返回false，请求不可以执行。
	 */
	public boolean check(HttpServletRequest request, HttpServletResponse response);
}
