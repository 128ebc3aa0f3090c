/*
 * Checks two behaviours of ServiceConnectorImpl. Parameters are grouped into one map per
 * operation, in the order the operations were set. showResult prints each row of a result, and
 * clear empties the stored result lists themselves.
 */
package com.solririx.receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ServiceConnectorImplTest {

	private ServiceConnectorImpl connector = new ServiceConnectorImpl();

	@Test
	public void parametersAreGroupedUnderTheirOperation() throws Exception {
		// A parameter set before any operation is set appears in no group of the expected list.
		connector.setParameter("lost", "0");
		connector.setOperation("listSchool");
		connector.setParameter("curpage", "1");
		connector.setParameter("curpage", "2");
		connector.setOperation("insertSchool");
		// Even though the first argument names listSchool, the expected value shows schName in the
		// group of the current operation, insertSchool.
		connector.setParameter("listSchool", "schName", "一中");
		connector.setParameter("token", "t1");
		// The private paramsMapList is read through reflection so the grouping can be checked
		// directly.
		Field field = ServiceConnectorImpl.class.getDeclaredField("paramsMapList");
		field.setAccessible(true);
		assertEquals(Arrays.asList(Map.of("curpage", Arrays.asList("1", "2")), Map.of("schName", Arrays.asList("一中"), "token", Arrays.asList("t1"))),
				field.get(connector));
		assertEquals("t1", connector.getToken());
	}

	@Test
	public void showResultPrintsEachEntryAndClearEmptiesTheResults() throws Exception {
		// The LinkedHashMap keeps ID before SCHNAME, which makes the printed order fixed. The
		// expected output shows the empty key dropped and the null value printed as nothing after
		// the colon.
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("ID", "1");
		row.put("", "skipped");
		row.put("SCHNAME", null);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>(Arrays.asList(row, new HashMap<String, String>()));
		Map<String, List<Map<String, String>>> result = new HashMap<String, List<Map<String, String>>>();
		result.put("list", rows);
		connector.setResultsMap(new ArrayList<Map<String, List<Map<String, String>>>>(Arrays.asList(result)));

		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is restored in the finally block, so a throwing showResult does not leave the
		// stream redirected.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			connector.showResult(connector.getResult(0, "list"));
		} finally {
			System.setOut(out);
		}
		assertEquals("{[ID:1],[SCHNAME:]}\n{}\n", printed.toString("UTF-8"));

		connector.clear();
		// rows is the list that was stored, so clear empties it in place rather than only dropping
		// the reference to it.
		assertTrue(rows.isEmpty());
		assertNull(connector.getResult(0, "list"));
	}
}
