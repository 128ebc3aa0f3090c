/*
 * Routes request checks to one AuthApi implementation named by the AUTH_CLASS_NAME setting, which
 * is read once when the class loads. The instance is made by reflection on first use and cached in
 * a static field; when it cannot be made, the check returns false.
 */
package com.solririx.auth;

import com.abcer.log.Logger;
import com.solririx.utils.Config;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthFactory {
	private static Logger log = Logger.getLogger();
	private static String authClassName = Config.getConfig("AUTH_CLASS_NAME");
	private static AuthApi authorize = null;

	public static boolean doAuth(HttpServletRequest request, HttpServletResponse response) {
		// A failed creation leaves null here, so each later call tries again.
		if(authorize==null) {
			authorize = getAuthInstance();
		}
		if(authorize==null) {
			return false;
		}
		return authorize.check(request, response);
	}

	private static AuthApi getAuthInstance() {
		if(authClassName == null || "".equals(authClassName.trim())) {
			log.info("authClassName==null,please config the authClassName");
			return null;
		}
		try {
			return (AuthApi) Class.forName(authClassName).newInstance();
		} catch (Exception e) {
			e.printStackTrace();
			log.info("authorize==null,authClassName not config or wrong.");
			return null;
		}
	}
	
	public static void main(String[] args) {
	}
}
