/*
 * Checks how ExecuteV2Business uses request values: conditions whose $[name] parts are filled from
 * request parameters, and the private getMessage reached through reflection. Requests are Proxy
 * objects that answer getParameter for one name and return null for everything else.
 */
package com.solririx.console.v2.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.mydbc.v2.bean.ForwardV2Bean;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ExecuteV2BusinessTest {

	@Test
	public void conditionTakesTheRequestValue() {
		ExecuteV2Business business = new ExecuteV2Business();
		business.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "show".equals(args[0]) ? "total" : null));
		// $[show] becomes total, so 'total'=='total' is true and the != form is false.
		assertTrue(business.evaluateCondition("'$[show]'=='total'"));
		assertFalse(business.evaluateCondition("'$[show]'!='total'"));
	}

	@Test
	public void messageBoxKeepsDollarSignsAndEscapesTheFilledAddress() throws Exception {
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "name".equals(args[0]) ? "<i>US$5</i>" : null);
		Method getMessage = ExecuteV2Business.class.getDeclaredMethod("getMessage", HttpServletRequest.class, ForwardV2Bean.class, boolean.class);
		getMessage.setAccessible(true);
		assertEquals("<div class=\"message_box\"><p>已收 $5</p><a href=\"list.jsp?name=&lt;i&gt;US$5&lt;/i&gt;\">确定</a></div>\n",
				getMessage.invoke(new ExecuteV2Business(), request, new ForwardV2Bean(null, "已收 $5", null, "list.jsp?name=$[name]"), true));
	}
}
