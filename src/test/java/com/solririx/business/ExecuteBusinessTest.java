package com.solririx.business;

import static org.junit.Assert.assertEquals;

import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

public class ExecuteBusinessTest {

	@Test
	public void messageBoxKeepsDollarSignsAndEscapesTheFilledAddress() throws Exception {
		OperationBean operation = new OperationBean();
		operation.getAttributes().put("successMessage", "已收 $5");
		operation.getForwardBeanList().add(new ForwardBean("listAction", "list.jsp?name=$[name]", null));
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { HttpServletRequest.class },
				(proxy, method, args) -> "getParameter".equals(method.getName()) && "name".equals(args[0]) ? "<i>US$5</i>" : null);
		Method getMessage = ExecuteBusiness.class.getDeclaredMethod("getMessage", HttpServletRequest.class, HttpServletResponse.class,
				OperationBean.class, String.class, boolean.class);
		getMessage.setAccessible(true);
		assertEquals("<div class=\"message_box\"><p>已收 $5</p><a href=\"list.jsp?name=&lt;i&gt;US$5&lt;/i&gt;\">确定</a></div>\n",
				getMessage.invoke(new ExecuteBusiness(), request, null, operation, "listAction", true));
	}
}
