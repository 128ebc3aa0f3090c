/*
 * Runs AuthorizationFilter, MessageFilter and ThemesFilter inside the embedded webapp and checks
 * their effect on whole requests, plus one direct test of ThemesResponseWrapper. Refused console
 * requests are expected as a 302 to login.jsp, which WebApp reports because it does not follow
 * redirects.
 */
package com.solririx.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solririx.WebApp;
import com.solririx.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** AuthorizationFilter, MessageFilter and ThemesFilter as web.xml registers them. */
public class FilterTest {

	private static final String LIST = "/contoller.do?operation=listSchool&operationId=listSchool";

	private void assertRedirectedToLogin(WebApp app) throws Exception {
		app.get(LIST);
		assertEquals(302, app.status);
		assertEquals(WebApp.base() + "/login.jsp", app.location);
	}

	@Test
	public void consoleNeedsAValidUserToken() throws Exception {
		assertRedirectedToLogin(new WebApp(null, null));
		assertRedirectedToLogin(new WebApp("u1", UserToken.getToken("u2")));
		assertRedirectedToLogin(new WebApp("u1", "bad"));
		// Built by hand and signed with the configured secret in the same way as a valid token, so
		// it fails only because startTime 1000 plus the 1800000 ms span lies far in the past.
		String expired = "userId=u1,startTime=1000,timeSpan=1800000";
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(Config.getConfig("USER_TOKEN_SECRET").getBytes("UTF-8"), "HmacSHA256"));
		expired += ",sign=" + Base64.getEncoder().encodeToString(mac.doFinal(expired.getBytes("UTF-8")));
		// The cookie value is the Base64 of the whole fields-plus-sign string.
		expired = Base64.getEncoder().encodeToString(expired.getBytes());
		assertRedirectedToLogin(new WebApp("u1", expired));

		WebApp app = new WebApp("u1", UserToken.getToken("u1"));
		assertTrue(app.get(LIST).contains("学校列表"));
		assertEquals(200, app.status);
	}

	@Test
	public void passRuleActionIsTaken() throws Exception {
		WebApp app = new WebApp(null, null);
		// ping.do is let through without any user cookie and answers 200 with an empty body.
		assertEquals("", app.get("/ping.do"));
		assertEquals(200, app.status);
	}

	@Test
	public void messageShowsOnceOnTheNextPage() throws Exception {
		WebApp app = new WebApp("u1", UserToken.getToken("u1"));
		// The addSchool reply begins with the success message box; the next page in the same
		// session must not show it again.
		String page = app.send("/contoller.do", "operation=addSchool&operationId=addSchool&schName=msg");
		assertTrue(page, page.startsWith("<div class=\"message_box\"><p>新增成功</p>"));
		assertTrue(page.contains("学校列表"));
		page = app.get(LIST);
		assertTrue(page, !page.contains("message_box") && page.contains("学校列表"));
	}

	@Test
	public void themesFilterPassesThePageAndCollectsIt() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer because ThemesFilter prints the page after an 'after
		// content' marker; the last marker is taken since earlier requests print too.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		String page;
		try {
			page = new WebApp(null, null).get("/login.jsp");
		} finally {
			System.setOut(out);
		}
		assertTrue(page, page.contains("<h1>请登录</h1>"));
		String after = printed.toString("UTF-8");
		after = after.substring(after.lastIndexOf("----------------after content----------------"));
		assertTrue(after, after.contains(page.trim()));
	}

	@Test
	public void themesWrapperKeepsTheWrittenPage() throws Exception {
		HttpServletResponse real = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { HttpServletResponse.class }, (proxy, method, args) -> null);
		ThemesResponseWrapper wrapper = new ThemesResponseWrapper(real);
		wrapper.getWriter().print("<p>学校</p>");
		assertEquals("<p>学校</p>", wrapper.getContent());
		// Read twice to check that getContent gives the same text on a second call.
		assertEquals("<p>学校</p>", wrapper.getContent());
	}
}
