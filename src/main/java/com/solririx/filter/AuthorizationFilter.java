/*
 * Decides for each request whether a configured URL rule handles it, whether it may go on, or
 * whether the caller is sent to a login page. A static block parses AUTH_PASS_CONFIG once into
 * three parallel arrays of URL, match mode and action. The servlet doFilter forwards login.jsp and
 * error.jsp straight away, then walks the rules through doFilter, doMatch and doAction. Otherwise
 * it resets the response, adds a P3P header and lets AuthFactory.doAuth choose between continuing
 * the chain and redirecting to login.
 */
package com.solririx.filter;

import com.abcer.log.Logger;
import com.solririx.auth.AuthFactory;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tools.tool;

/**
 * 基于请求的URL进行对应的权限校验过滤器
 * 
 */
public class AuthorizationFilter implements Filter{

	private static String auth_forward_login_url = tool.getProperty("AUTH_FORWARD_LOGIN_URL");
	private static String auth_pass_config = tool.getProperty("AUTH_PASS_CONFIG");
	/**
	 * Parallel arrays indexed by rule number, all the length of pass; they stay null when
	 * AUTH_PASS_CONFIG is blank, which the rule walkers treat as no rules.
	 */
	private static String[] pass = null;
	private static String[] url = null;
	private static String[] match = null;
	private static String[] action = null;
	private static final Logger log = Logger.getLogger();
	
	static{
		if(auth_pass_config == null || "".equals(auth_pass_config.trim())){}
		else{
			//每条规则格式为 url||match||action，规则之间以 ||pass|| 分隔
			pass = auth_pass_config.split("\\|\\|pass\\|\\|");
			url = new String[pass.length];
			match = new String[pass.length];
			action = new String[pass.length];
			for(int i = 0; i < pass.length; i++){
				// A rule that does not split into exactly three parts is stored as empty strings
				// so the match loop skips it; "/a||startwith" gives two parts, and since split
				// drops trailing empty strings "/a||equals||" also gives two.
				String[] temp = pass[i].split("\\|\\|");
				if(temp.length != 3){
					url[i] = "";
					match[i] = "";
					action[i] = "";
				}
				else{
					url[i] = temp[0];
					match[i] = temp[1];
					action[i] = temp[2]; 
				}
			}
		}
	}
	public void destroy() {
		
	}

	public void auth(HttpServletRequest request,HttpServletResponse response){
		if(url == null || match == null || action == null) return ; 
		for (int i = 0; i < url.length; i++) {
			String strMatch = match[i];
			if ("".equals(strMatch.trim())){}
			else continue;
		} 
	}
	
	private boolean doFilter(HttpServletRequest request,HttpServletResponse response){
		if(url == null || match == null || action == null) return false; 
		// Rules are tried in config order and the first whose match and action both succeed wins;
		// blank match modes are skipped.
		for (int i = 0; i < url.length; i++) {
			String strMatch = match[i];
			String strUrl = url[i];
			String strAction = action[i];
			if ("".equals(strMatch.trim())){}
			else{
				boolean isDo = doMatch(strMatch, strAction, strUrl, request, response);
				if(isDo) return true;
			}
		}
		return false;
	}
	
	private boolean doMatch(String strMatch,String strAction,String strUrl,HttpServletRequest request,HttpServletResponse response){
		// The rule URL is compared with the full request URL (scheme, host, port and path), so a
		// rule "/app/p.jsp" can hit under indexof, endwith or contain but never under equals or
		// startwith.
		String requrl = request.getRequestURL().toString();
		// At most one branch can apply because the mode names differ; an unknown mode yields
		// false.
		if("equals".equalsIgnoreCase(strMatch.trim()) && requrl.equals(strUrl)){
			if(doAction(strAction, strUrl, request, response)) return true;
		}
		if("indexof".equalsIgnoreCase(strMatch.trim()) && requrl.indexOf(strUrl) != -1){
			if(doAction(strAction, strUrl, request, response)) return true;
		}
		if("startwith".equalsIgnoreCase(strMatch.trim()) && requrl.startsWith(strUrl)){
			if(doAction(strAction, strUrl, request, response)) return true;
		}
		if("endwith".equalsIgnoreCase(strMatch.trim()) && requrl.endsWith(strUrl)){
			if(doAction(strAction, strUrl, request, response)) return true;
		}
		if("contain".equalsIgnoreCase(strMatch.trim()) && requrl.contains(strUrl)){
			if(doAction(strAction, strUrl, request, response)) return true;
		}
		return false;
	}
	
	private boolean doAction(String strAction,String strUrl,HttpServletRequest request,HttpServletResponse response){
		// forward dispatches to the rule's own URL, redirect always reports success, and return
		// acts without writing anything, so the request simply ends; any other action counts as
		// not handled.
		if("forward".equalsIgnoreCase(strAction.trim())){
			return forward(strUrl, request, response);
		}
		if("redirect".equalsIgnoreCase(strAction.trim())){
			redirect(response, strUrl); return true;
		}
		if("return".equalsIgnoreCase(strAction.trim())){
			return true;
		}
		return false;
	}
	
	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		HttpServletResponse response = (HttpServletResponse) res;
		String requrl = request.getRequestURL().toString();
		// login.jsp and error.jsp are dispatched by relative path before any rule or auth check,
		// so they never require a login.
		if(requrl.endsWith("login.jsp")){
			request.getRequestDispatcher("login.jsp").forward(request, response);
			return;
		}
		if(requrl.endsWith("error.jsp")){
			request.getRequestDispatcher("error.jsp").forward(request, response);
			return;
		}
		//请求地址是否满足放行规则
		boolean flag = doFilter(request, response);
		// A rule that acted has already settled the outcome, so the chain is not invoked.
		if(flag)
		 return;

		// Clears buffered output and headers set so far before the P3P header is added.
		response.reset();
		
		response.addHeader("P3P", "CP=CAO PSA OUR");

		if(requrl.endsWith("login.jsp")  || AuthFactory.doAuth(request, response)){
			chain.doFilter(request, response);
		}
		else{ 
			String loginUrl = null;
			if(auth_forward_login_url == null || "".equals(auth_forward_login_url.trim())){
				String path = request.getContextPath();
				loginUrl = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + path + "/login.jsp";
			}
			else loginUrl = auth_forward_login_url;
			redirect(response, loginUrl);
			return;
		}
	}
	
	private boolean forward(String strUrl, HttpServletRequest request,
			HttpServletResponse response) {
		// Dispatch failures are printed and reported as false so doAction treats the rule as not
		// handled.
		try {
			request.getRequestDispatcher(strUrl).forward(request, response);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	private void redirect(HttpServletResponse response,String url){
		try {
			// An IOException from sendRedirect is only logged; the caller still treats the
			// redirect as done.
			response.sendRedirect(url);
		} catch (IOException e) {
			e.printStackTrace();
			log.error("调用redirectToError发生错误:"+e.toString());
		}
	}

	public void init(FilterConfig filterConfig) throws ServletException {

	}

}
