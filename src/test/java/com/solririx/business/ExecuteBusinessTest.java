/*
 * Unit-tests two steps of the v1 business layer without a server. HttpServletRequest and
 * HttpSession come from java.lang.reflect.Proxy handlers that answer only the methods these tests
 * need and return null for the rest. The private getMessage of ExecuteBusiness is reached through
 * reflection, and AbstractBusinessExecutor.view() runs one SQL statement against a map-backed
 * session.
 */
package com.solririx.business;

import static org.junit.Assert.assertEquals;

import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.utils.XMLUtil;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.Test;

public class ExecuteBusinessTest {

	@Test
	public void messageBoxKeepsDollarSignsAndEscapesTheFilledAddress() throws Exception {
		OperationBean operation = new OperationBean();
		// Matcher.replaceAll would read '$5' as a group reference, so this checks that the message
		// text and the filled value both come through literally.
		operation.getAttributes().put("successMessage", "已收 $5");
		operation.getForwardBeanList().add(new ForwardBean("listAction", "list.jsp?name=$[name]", null));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "name".equals(args[0]) ? "<i>US$5</i>" : null);
		Method getMessage = ExecuteBusiness.class.getDeclaredMethod("getMessage", HttpServletRequest.class, HttpServletResponse.class,
				OperationBean.class, String.class, boolean.class);
		getMessage.setAccessible(true);
		// $[name] in the forward address is replaced by the request's name parameter and
		// HTML-escaped, so <i>US$5</i> becomes &lt;i&gt;US$5&lt;/i&gt;.
		assertEquals("<div class=\"message_box\"><p>已收 $5</p><a href=\"list.jsp?name=&lt;i&gt;US$5&lt;/i&gt;\">确定</a></div>\n",
				getMessage.invoke(new ExecuteBusiness(), request, null, operation, "listAction", true));
	}

	@Test
	public void viewPutsPageScopeValuesInAScriptBlockOfThePageCache() {
		OperationBean operation = new OperationBean();
		operation.getSqlBeanList().add(SqlBean.getInstance(XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(
				"<sql name='one' cacheName='N' cacheType='single'>SELECT 'x' AS N</sql>"))));
		Map<String, Object> session = new HashMap<String, Object>();
		HttpSession httpSession = (HttpSession) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpSession.class },
				(proxy, method, args) -> "setAttribute".equals(method.getName()) ? session.put((String) args[0], args[1])
						: "getAttribute".equals(method.getName()) ? session.get(args[0]) : null);
		AbstractBusinessExecutor executor = new AbstractBusinessExecutor();
		executor.setOperationBean(operation);
		executor.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getSession".equals(method.getName()) ? httpSession : null));
		// view() returns the forward name viewPage and leaves the script block in the session
		// under pageCache.
		assertEquals("viewPage", executor.view());
		assertEquals("\n<script type=\"text/javascript\">\n\tdocument.getElementById('N').value='x';\n</script>", session.get("pageCache"));
	}
}
