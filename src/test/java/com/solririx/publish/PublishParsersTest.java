/*
 * Checks the XML and JSON request parsers used by the publisher. Both fill the same three outputs:
 * the operation names in order, one parameter map per operation with each value as a String array,
 * and a passport map of userId and token. The fields start fresh for each test because JUnit
 * creates a new instance per test method.
 */
package com.solririx.publish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.solririx.publish.json.PublishJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PublishParsersTest {

	private List<String> operations = new ArrayList<String>();
	private List<Map<String, String[]>> params = new ArrayList<Map<String, String[]>>();
	private Map<String, String[]> passport = new HashMap<String, String[]>();

	@Test
	public void parserXmlReadsOperationsParamsAndPassport() {
		// Whitespace around CDATA and around passport values is trimmed, and a repeated param name
		// collects its values in order, so packId gives 1 then 2.
		String xml = "<root>    <operation name=\"getAliPayInfo\">   <param name=\"userId\">   <![CDATA[28989]]>   </param>"
				+ "   <param name=\"packId\">  <![CDATA[1]]>  </param>  <param name=\"packId\"><![CDATA[2]]></param>  </operation>"
				+ "  <operation name=\"listSchool\"/>"
				+ "  <passport>   <userId>    28989    </userId>  <token>   TOKEN_PLACEHOLDER     </token>  </passport>   </root>   ";
		PublishXml.parserXml(operations, params, passport, xml);
		assertEquals("[getAliPayInfo, listSchool]", operations.toString());
		assertEquals(2, params.size());
		assertArrayEquals(new String[] { "28989" }, params.get(0).get("userId"));
		assertArrayEquals(new String[] { "1", "2" }, params.get(0).get("packId"));
		// An operation without params still gets its own empty map, so params stays aligned with
		// operations by index.
		assertEquals(0, params.get(1).size());
		assertArrayEquals(new String[] { "28989" }, passport.get("userId"));
		assertArrayEquals(new String[] { "TOKEN_PLACEHOLDER" }, passport.get("token"));
	}

	@Test
	public void parserJsonReadsRequestsParamsAndPassport() {
		// The JSON key user_id comes back as userId, and the same key across several params
		// objects merges into one array, so curpage gives 2 then 3.
		String json = "{\"passport\":{\"user_id\":\"u1\",\"token\":\"t1\"},\n\t\"requests\":["
				+ "{\"operation\":\"listSchool\",\"params\":[{\"curpage\":\"2\"},{\"curpage\":\"3\"},{\"show\":\"total\"}]},"
				+ "{\"operation\":\"insertSchool\",\"params\":[{\"schName\":\"一中\"}]}]}";
		PublishJson.parserJson(operations, params, passport, json);
		assertEquals("[listSchool, insertSchool]", operations.toString());
		assertArrayEquals(new String[] { "2", "3" }, params.get(0).get("curpage"));
		assertArrayEquals(new String[] { "total" }, params.get(0).get("show"));
		assertArrayEquals(new String[] { "一中" }, params.get(1).get("schName"));
		assertArrayEquals(new String[] { "u1" }, passport.get("userId"));
		assertArrayEquals(new String[] { "t1" }, passport.get("token"));
	}

	@Test
	public void parserJsonTakesAPassportWithoutTokenOrUserId() {
		PublishJson.parserJson(operations, params, passport, "{\"passport\":{\"userId\":\"u1\"},\"requests\":[{\"operation\":\"listSchool\"}]}");
		assertEquals("[listSchool]", operations.toString());
		// A passport without a token still gets a token entry, a one-element array.
		assertArrayEquals(new String[] { "" }, passport.get("token"));
	}

	@Test
	public void parseJsonGivesNestedMaps() {
		Map map = PublishJson.parseJson("{\"passport\":{\"userId\":\"u1\"},\"empty\":{},\"request\":[{\"operation\":\"a\"},{\"operation\":\"b\"}]}");
		assertEquals("u1", ((Map) map.get("passport")).get("userId"));
		// A list value yields the map of its last element, and the empty object is dropped, which
		// leaves two keys.
		assertEquals("b", ((Map) map.get("request")).get("operation"));
		assertEquals(2, map.size());
	}
}
