/*
 * Drives the school console end to end through the embedded webapp, signed in as u1 with a token
 * from UserToken, and reads results back out of the rendered HTML. total() and id() pull the
 * totalCount figure and a row's ID by regex, failing with the whole page as the message when
 * nothing matches. Names carry a nanoTime suffix so rows left by earlier runs or other tests never
 * match. Counts are compared with a total read at the start of each test, not with fixed numbers.
 */
package com.solririx.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.WebApp;
import com.solririx.filter.UserToken;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The console (Controller, V2Controller) through web.xml, signed in. */
public class ConsoleTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own client and its
	 * own HTTP session.
	 */
	private WebApp app = new WebApp("u1", UserToken.getToken("u1"));

	private static final String LIST = "/contoller.do?operation=listSchool&operationId=listSchool";

	private static String unique(String prefix) {
		return prefix + System.nanoTime();
	}

	private static int total(String page) {
		Matcher m = Pattern.compile("id=\"totalCount\">(\\d+)<").matcher(page);
		assertTrue(page, m.find());
		return Integer.parseInt(m.group(1));
	}

	private static String id(String page, String name) {
		// The trailing comma keeps a name from matching a longer one, so a123 does not match the
		// row of a1234.
		Matcher m = Pattern.compile("ID=(\\d+), SCHNAME=" + name + ",").matcher(page);
		assertTrue(page, m.find());
		return m.group(1);
	}

	private String insert(String name) throws Exception {
		return app.send("/contoller.do", "operation=insertSchool&operationId=insertSchool&teacherNum=5&schName=" + name);
	}

	@Test
	public void v1InsertListViewModifyDelete() throws Exception {
		int before = total(app.get(LIST));
		String a = unique("a"), b = unique("b");
		insert(a);
		String page = insert(b);
		// The insert reply is already the list page, so its total counts both new rows: with
		// before = 10 it must read 12.
		assertEquals(before + 2, total(page));
		assertTrue(page.contains("SCHNAME=" + a) && page.contains("SCHNAME=" + b));

		String id = id(page, a);
		String view = app.get("/contoller.do?operation=viewSchool&operationId=viewSchool&checkId=" + id);
		assertTrue(view.contains("SCHNAME=" + a) && !view.contains(b));

		app.send("/contoller.do", "operation=modifySchool&operationId=modifySchool&schName=" + a + "x&teacherNum=9&checkId=" + id);
		view = app.get("/contoller.do?operation=viewSchool&operationId=viewSchool&checkId=" + id);
		assertTrue(view, view.contains("SCHNAME=" + a + "x,") && view.contains("TEACHERNUM=9"));

		page = app.get("/contoller.do?operation=deleteSchool&operationId=deleteSchool&checkId=" + id);
		assertEquals(before + 1, total(page));
		assertFalse(page.contains("SCHNAME=" + a));
	}

	@Test
	public void requestWithoutOperationIdDoesNothing() throws Exception {
		List<String> log = new ArrayList<String>();
		Logger logger = Logger.getLogger(Controller.class.getName());
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				log.add(record.getMessage());
			}
			public void flush() {
			}
			public void close() {
			}
		};
		logger.addHandler(handler);
		try {
			int before = total(app.get(LIST));
			// With operationId missing, the controller answers with an empty body and inserts
			// nothing; the handler on its java.util.logging logger captures the message it logs
			// for this case.
			assertEquals("", app.get("/contoller.do?operation=insertSchool&schName=" + unique("n")));
			assertEquals(before, total(app.get(LIST)));
			assertTrue(log.toString(), log.contains("operationName == null||operationId==null"));
		} finally {
			logger.removeHandler(handler);
		}
	}

	@Test
	public void v2AddForwardsToListAndListForwardFollowsCondition() throws Exception {
		String name = unique("v2_");
		String page = app.send("/contoller.do", "operation=addSchool&operationId=addSchool&schName=" + name);
		assertTrue(page, page.contains("学校列表") && page.contains("SCHNAME=" + name + ","));

		// listSchoolV2 picks its forward from the show parameter: total gives the 学校总数 page
		// without 学校列表, and all gives the list with the new row.
		page = app.get("/contoller.do?operation=listSchoolV2&operationId=listSchoolV2&show=total");
		assertTrue(page, page.contains("学校总数") && !page.contains("学校列表"));
		page = app.get("/contoller.do?operation=listSchoolV2&operationId=listSchoolV2&show=all");
		assertTrue(page, page.contains("学校列表") && page.contains("SCHNAME=" + name + ","));
	}

	@Test
	public void formCacheIsStoredThenLoadedByTheOperation() throws Exception {
		String name = unique("cached");
		// currentCacheFormId=schoolForm stores the submitted fields in the session. This reply's
		// form is blank, and the next list request in the same session fills schName and schCode
		// back in.
		String page = app.send("/contoller.do", "operation=insertSchool&operationId=insertSchool&currentCacheFormId=schoolForm&schName=" + name + "&schCode=C7");
		assertTrue(page, page.contains("name=\"schName\" value=\"\""));
		page = app.get(LIST);
		assertTrue(page, page.contains("name=\"schName\" value=\"" + name + "\"") && page.contains("name=\"schCode\" value=\"C7\""));
		assertTrue(new WebApp("u1", UserToken.getToken("u1")).get(LIST).contains("name=\"schName\" value=\"\""));
	}

	@Test
	public void forwardParameterAndMessage() throws Exception {
		assertTrue(app.get(LIST + "&forward=totalPage").contains("学校总数"));
		// A forward parameter holding an outside address is not followed: the reply is a 200 list
		// page, not a redirect.
		String page = app.get(LIST + "&forward=http://example.com/x");
		assertEquals(200, app.status);
		assertTrue(page.contains("学校列表"));

		page = insert(unique("m"));
		// The success message box comes before the page, with a link back to the list action whose
		// & is written as &amp;.
		assertTrue(page, page.startsWith("<div class=\"message_box\"><p>新增成功</p><a href=\"contoller.do?operation=listSchool&amp;operationId=listSchool\">"));
	}

	@Test
	public void v2ControllerRunsAV1Operation() throws Exception {
		assertTrue(app.get("/v2controller?operation=listSchool").contains("学校列表"));
	}
}
