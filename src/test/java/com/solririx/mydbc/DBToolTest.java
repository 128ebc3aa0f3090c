/*
 * Runs DBTool against the configured database with statements parsed from XML snippets into
 * SqlBeans. run() executes a list of statements with one parameter map and returns the combined
 * ResultBean; params() builds that map from alternating key and value arguments. insertRows tags
 * its rows with a unique mark in schDesc, so each test reads back only its own rows. The tests
 * cover parameter binding, paging, bean mapping, failure reporting and the addSchool v2 operation.
 */
package com.solririx.mydbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.beans.SchoolBean;
import com.solririx.console.v2.business.AbstractV2BusinessExecutor;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.ResultV2Bean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class DBToolTest {

	private static ResultBean run(Map params, boolean isMapResult, String... sqls) {
		List<SqlBean> list = new ArrayList<SqlBean>();
		for (String sql : sqls) {
			list.add(SqlBean.getInstance(XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(sql))));
		}
		return new DBTool().execute(list, params, isMapResult);
	}

	private static Map params(Object... pairs) {
		Map map = new HashMap();
		for (int i = 0; i < pairs.length; i += 2) {
			// pairs must have even length; an odd count makes pairs[i + 1] throw
			// ArrayIndexOutOfBoundsException.
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	private static String insertRows(int count) {
		String mark = "mark" + System.nanoTime();
		for (int i = 0; i < count; i++) {
			// teacherNum is set to i, so ORDER BY teacherNum returns rows in insert order, row0
			// first.
			assertTrue(run(params("name", "row" + i, "mark", mark, "n", i), false,
					"<sql name='insert'>INSERT INTO school(schName, schDesc, teacherNum) VALUES($name, $mark, $n)</sql>").isSuccess());
		}
		return mark;
	}

	@Test
	public void addSchoolThroughDbV2OperatorGivesItsKey() {
		Map params = params("schName", new String[] { "v2main" }, "teacherNum", new String[] { "11000" });
		ResultV2Bean result = new AbstractV2BusinessExecutor().dbV2Operator(OperationConfigV2Repository.getOperationConfig("addSchool"), params, false);
		assertTrue(result.getResultBean("add").isSuccess());
		// The add operation writes the generated key back into params as a one-element String
		// array under schId.
		String schId = ((String[]) params.get("schId"))[0];
		ResultBean row = run(params("id", schId), false, "<sql name='q'>SELECT schName, teacherNum FROM school WHERE id=$id</sql>");
		// Column names are matched without regard to case, so schname and TEACHERNUM both find
		// their values.
		assertEquals("v2main", row.getSingleValue("q", "schname"));
		assertEquals("11000", row.getSingleValue("q", "TEACHERNUM"));
	}

	@Test
	public void valuesAreBoundAsParametersAndAnArrayGivesItsFirstValue() {
		String mark = "mark" + System.nanoTime();
		// The quote and statement text come back unchanged only if $name is bound as a parameter
		// and not pasted into the SQL; from the array, only the first value is used.
		String name = "O'Brien'); DELETE FROM school; --";
		assertTrue(run(params("name", new String[] { name, "second" }, "mark", mark), false,
				"<sql name='insert'>INSERT INTO school(schName, schDesc) VALUES($name, $mark)</sql>").isSuccess());
		ResultBean result = run(params("mark", mark), false, "<sql name='q'>SELECT schName FROM school WHERE schDesc=$mark</sql>");
		assertEquals(1, result.getListResult("q").size());
		assertEquals(name, result.getSingleValue("q", "schName"));
	}

	@Test
	public void pageSqlReturnsOnlyPageCountRowsFromBeginRow() {
		String mark = insertRows(5);
		// beginRow 1 with pageCount 2 skips row0 and returns row1 and row2, while the count
		// statement still sees all 5 rows.
		ResultBean result = run(params("mark", mark, "beginRow", 1, "pageCount", new String[] { "2" }), false,
				"<sql name='count'>SELECT COUNT(*) AS total FROM school WHERE schDesc=$mark</sql>",
				"<sql name='list' isPage='true'>SELECT schName FROM school WHERE schDesc=$mark ORDER BY teacherNum</sql>");
		assertEquals(5, result.getTotalCount("count", "total"));
		assertEquals("[{SCHNAME=row1}, {SCHNAME=row2}]", result.getListResult("list").toString());
	}

	@Test
	public void beanClassRowsAreFilledThroughInitBeanUnlessMapsAreAsked() {
		String mark = insertRows(1);
		String sql = "<sql name='view' beanClass='com.solririx.beans.SchoolBean'>SELECT * FROM school WHERE schDesc=$mark</sql>";
		SchoolBean bean = (SchoolBean) run(params("mark", mark), false, sql).getListFirstResult("view");
		assertEquals("row0", bean.getSchName());
		// teacherNum is 0 because insertRows gave row0 the value i = 0.
		assertEquals(0, bean.getTeacherNum());
		assertTrue(bean.getId() > 0);
		ResultBean maps = run(params("mark", mark), true, sql);
		assertEquals("row0", maps.getMapResult("view").get("SCHNAME"));
	}

	@Test
	public void failingStatementMakesTheResultUnsuccessful() {
		ResultBean result = run(params(), false, "<sql name='bad'>SELECT nothing FROM school</sql>", "<sql name='ok'>SELECT 1 AS one</sql>");
		// The first statement fails yet the second still runs and returns its value, and isSuccess
		// reports false for the whole run.
		assertFalse(result.isSuccess());
		assertEquals("1", result.getSingleValue("ok", "one"));
	}
}
