package com.solririx.console.v2.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class ExecuteV2BusinessTest {

	@Test
	public void conditionTakesTheRequestValue() {
		ExecuteV2Business business = new ExecuteV2Business();
		business.setRequest((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "show".equals(args[0]) ? "total" : null));
		assertTrue(business.evaluateCondition("'$[show]'=='total'"));
		assertFalse(business.evaluateCondition("'$[show]'!='total'"));
	}
}
