/*
 * Checks OperationConfigRepository.load against the XML that SchoolBean.toOperation("school")
 * writes, so the generator and the parser are tested together. Small hand-written operation tags
 * cover the optional attributes.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solririx.beans.SchoolBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.repository.OperationConfigRepository;

import java.util.Map;

import org.junit.Test;

public class OperationConfigRepositoryTest {

	@Test
	public void readsWhatToOperationWrites() {
		Map<String, OperationBean> operations = OperationConfigRepository.load(new SchoolBean().toOperation("school"));
		// toOperation yields five operations; this test reads addSchool, listSchool and viewSchool
		// from them.
		assertEquals(5, operations.size());

		OperationBean add = operations.get("addSchool");
		assertEquals("com.solririx.business.SchoolBusiness", add.getBusinessClassName());
		assertEquals("add", add.getInvokeMethod());
		SqlBean insert = add.getSqlBeanList().get(0);
		assertEquals("insert", insert.getName());
		assertEquals("", insert.getCaiidVar());
		assertTrue(insert.getSql(), insert.getSql().contains("VALUES($id,$schName,$teacherNum)"));
		assertEquals("contoller.do?operation=listSchool", add.getForwardBean("listAction").getParamsURL(null));

		OperationBean list = operations.get("listSchool");
		assertEquals("count", list.getSqlBeanList().get(0).getName());
		// listSchool's first statement is the count and its second the paged list, cached as
		// schoolList in request scope and mapped to SchoolBean.
		SqlBean page = list.getSqlBeanList().get(1);
		assertTrue(page.isPage());
		assertEquals("schoolList", page.getCacheName());
		assertEquals("request", page.getCacheScope());
		assertEquals(SchoolBean.class.getName(), page.getBeanClass());
		assertFalse(page.isPublish());

		OperationBean view = operations.get("viewSchool");
		assertEquals("jsp/../../school/view.jsp", view.getForwardBean("viewPage").getParamsURL(null));
		assertNull(view.getForwardBean("listPage"));
	}

	@Test
	public void optionalAttributes() {
		// showMessage is read without regard to case, so TRUE counts, and cacheParams is split on
		// commas with the spaces trimmed.
		OperationBean operation = OperationConfigRepository.load("<root><operation name='x' showMessage='TRUE' cacheParams='a, b' cacheScopes='page'/></root>").get("x");
		assertNull(operation.getBusinessClassName());
		assertTrue(operation.isShowMessage());
		assertArrayEquals(new String[] { "a", "b" }, operation.getCacheParams());
		assertArrayEquals(new String[] { "page" }, operation.getCacheScopes());
		// Without a cacheParams attribute the array is null, not empty.
		assertNull(OperationConfigRepository.load("<root><operation name='y'/></root>").get("y").getCacheParams());
	}
}
