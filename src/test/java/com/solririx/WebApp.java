package com.solririx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: src/main/webapp started once in an embedded Jetty on a free loopback port, and a small
 * HTTP client that keeps its session and cookies and does not follow redirects.
 */
public class WebApp {

	/**
	 * Null until the first call to base(); it is shared by all instances, and base() is
	 * synchronized so only one server is ever started.
	 */
	private static String base = null;

	/** http://127.0.0.1:port/hzsz */
	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			// Inserts annotation processing ahead of the jetty-web.xml configuration step in the
			// server's default configuration list.
			Configuration.ClassList.setServerDefault(server).addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
					"org.eclipse.jetty.annotations.AnnotationConfiguration");
			WebAppContext context = new WebAppContext("src/main/webapp", "/hzsz");
			context.setParentLoaderPriority(true);
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/[^/]*apache-jsp[^/]*\\.jar$");
			server.setHandler(context);
			server.start();
			// Read only after start(), because the connector knows its bound port only once it has
			// opened it.
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/hzsz";
		}
		return base;
	}

	public int status;

	public String location;

	public String body;

	private String cookies = "";

	/** A client signed in as userId with the given token (no cookies when userId is null). */
	public WebApp(String userId, String token) {
		if (userId != null) {
			cookies = "USER_ID=" + userId + "; USER_TOKEN=" + token;
		}
	}

	public String get(String path) throws Exception {
		return send(path, null);
	}

	/** form: an already URL-encoded form body */
	public String send(String path, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(base() + path).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setRequestProperty("Cookie", cookies);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(form.getBytes(StandardCharsets.UTF_8));
			}
		}
		status = conn.getResponseCode();
		location = conn.getHeaderField("Location");
		String session = conn.getHeaderField("Set-Cookie");
		// Only the first Set-Cookie header is read, and a JSESSIONID is added only once, so the
		// client stays in one session; just the name=value part before the first ';' is kept.
		if (session != null && session.startsWith("JSESSIONID=") && !cookies.contains("JSESSIONID")) {
			cookies += (cookies.isEmpty() ? "" : "; ") + session.split(";")[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Responses of 400 and up carry their body on the error stream, which can be null, and
		// then the body stays empty.
		try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
			if (in != null) {
				in.transferTo(out);
			}
		}
		body = out.toString(StandardCharsets.UTF_8);
		return body;
	}
}
