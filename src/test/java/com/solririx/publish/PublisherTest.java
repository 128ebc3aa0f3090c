/*
 * Sends XML requests to the /publisher servlet and checks its XML replies, then drives the
 * HttpConnector client against the same address. publish() Base64-encodes the request with
 * tool.base64Encode and URL-encodes it into the params form field next to the base64 algorithm
 * choices. It then decodes the Base64 reply. request() builds listSchool, insertSchool and
 * addSchool under one passport for user u7.
 */
package com.solririx.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solririx.WebApp;
import com.solririx.filter.UserToken;
import com.solririx.receive.HttpConnector;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import tools.tool;

/** The XML web service at /publisher, with its passport check, and the Java client. */
public class PublisherTest {

	private WebApp app = new WebApp(null, null);

	private static String request(String token, String name) {
		// The insertSchool name has spaces inside its CDATA, which the parser trims, while
		// addSchool gets the name with v2 added.
		return "<root><operation name=\"listSchool\"></operation>"
				+ "<operation name=\"insertSchool\"><param name=\"schName\"><![CDATA[ " + name + " ]]></param></operation>"
				+ "<operation name=\"addSchool\"><param name=\"schName\"><![CDATA[" + name + "v2]]></param></operation>"
				+ "<passport><userId>u7</userId><token>" + token + "</token></passport></root>";
	}

	private String publish(String xml) throws Exception {
		String reply = app.send("/publisher", "parserAlgorithm=base64&returnAlgorithm=base64&params="
				+ URLEncoder.encode(tool.base64Encode(xml), StandardCharsets.UTF_8));
		return tool.base64Decode(reply);
	}

	@Test
	public void validPassportRunsEveryOperation() throws Exception {
		String name = "pub" + System.nanoTime();
		String reply = publish(request(UserToken.getToken("u7"), name));
		// Each operation reports status 1 and its index in request order.
		assertTrue(reply, reply.contains("<operation name=\"listSchool\" status=\"1\" index=\"0\">\n\t\t<resultset name=\"list\""));
		assertTrue(reply, reply.contains("<operation name=\"insertSchool\" status=\"1\" index=\"1\">"));
		assertTrue(reply, reply.contains("<operation name=\"addSchool\" status=\"1\" index=\"2\">"));
		assertTrue(reply, reply.contains("<tokenStatus>1</tokenStatus>"));

		reply = publish(request(UserToken.getToken("u7"), "again"));
		// The second call's listSchool shows the rows the first call inserted, both the trimmed
		// name and its v2 form.
		assertTrue(reply, reply.contains("<![CDATA[" + name + "]]>") && reply.contains("<![CDATA[" + name + "v2]]>"));
	}

	@Test
	public void wrongOrMalformedTokenRunsOnlyTheIgnoredOperation() throws Exception {
		// A token for another user and a malformed token both give tokenStatus 2. listSchool still
		// runs, but insertSchool and addSchool are absent from the reply and write nothing, as the
		// later valid request confirms.
		for (String token : new String[] { UserToken.getToken("other"), "bad" }) {
			String name = "bad" + System.nanoTime();
			String reply = publish(request(token, name));
			assertTrue(reply, reply.contains("<operation name=\"listSchool\" status=\"1\""));
			assertFalse(reply, reply.contains("insertSchool") || reply.contains("addSchool"));
			assertTrue(reply, reply.contains("<tokenStatus>2</tokenStatus>"));
			assertFalse(publish(request(UserToken.getToken("u7"), "x")).contains(name));
		}
	}

	@Test
	public void publishedPagingParametersSelectThePage() throws Exception {
		String id = "" + System.nanoTime(), insert = "";
		for (String name : new String[] { "Ann", "Bob", "Cid" }) {
			insert += "<operation name=\"insertSchool\"><param name=\"schName\"><![CDATA[" + name + id + "]]></param></operation>";
		}
		String passport = "<passport><userId>u7</userId><token>" + UserToken.getToken("u7") + "</token></passport>";
		publish("<root>" + insert + passport + "</root>");
		String page = "<param name=\"curpage\">2</param><param name=\"perPageCount\">1</param>";
		// curpage 2 with perPageCount 1 must give exactly one row, the Bob one, in both the v1 and
		// v2 list.
		String reply = publish("<root><operation name=\"listSchool\">" + page + "</operation><operation name=\"listSchoolV2\">"
				+ page + "</operation>" + passport + "</root>");
		for (String operation : reply.split("<operation name=")) {
			if (operation.contains("resultCode")) {
				assertEquals(reply, 1, operation.split("name=\"SCHNAME\"").length - 1);
				assertTrue(reply, operation.contains("<![CDATA[Bob" + id + "]]>"));
			}
		}
		// Three pieces mean exactly two list resultsets, one for each list operation.
		assertEquals(reply, 3, reply.split("<resultset name=\"list\"").length);
	}

	@Test
	public void requestWithoutParamsGetsAnEmptyReply() throws Exception {
		// Without a params field the servlet answers 200 with an empty body.
		assertEquals("", app.get("/publisher"));
		assertEquals(200, app.status);
	}

	@Test
	public void httpConnectorPostAndGetReturnTheDecodedReply() throws Exception {
		HttpConnector connector = new HttpConnector();
		connector.setAddress(WebApp.base() + "/publisher");
		String xml = "<root><!--~~~~~~~~~--><operation name=\"listSchool\"/><passport><userId>u7</userId><token>" + UserToken.getToken("u7") + "</token></passport></root>";
		// Both post and get must return the decoded reply, starting with the XML declaration, and
		// report a valid passport.
		for (String reply : new String[] { connector.post(xml), connector.get(xml) }) {
			assertTrue(reply, reply.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root>"));
			assertTrue(reply, reply.contains("<operation name=\"listSchool\" status=\"1\"") && reply.contains("<tokenStatus>1</tokenStatus>"));
		}
	}
}
