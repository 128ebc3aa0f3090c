/*
 * Sends simple HTTP requests through HttpURLConnection and returns the response body as UTF-8
 * text. Attributes set beforehand become the form body of doPost, in insertion order; doGet sends
 * no body and ignores them.
 */
package com.solririx.utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 以表单参数发出 HTTP 请求, 返回应答正文
 */
public class HttpClientUtil {

	private Map<String, String> attributes = new LinkedHashMap<String, String>();

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
	}

	public String doPost(String url) {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> e : attributes.entrySet()) {
			// Keys and values are URL-encoded as UTF-8, and a null value is sent empty: a=1 and
			// b=x y give "a=1&b=x+y".
			form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8))
					.append("=").append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), StandardCharsets.UTF_8));
		}
		return send(url, form.toString());
	}

	public String doGet(String url) {
		return send(url, null);
	}

	private String send(String url, String form) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.getBytes(StandardCharsets.UTF_8));
				}
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// Any failure, including an error status that makes getInputStream throw, returns null
			// instead of propagating.
			e.printStackTrace();
			return null;
		}
	}
}
