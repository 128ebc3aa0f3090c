/*
 * Reads a classpath resource as UTF-8 text; a missing resource or a read error returns null.
 */
package com.solririx.utils;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 从 classpath 读取模板文本
 */
public class TemplatesLoader {

	public static String getTemplate(String name) {
		// The class loader resolves names from the classpath root, so names carry no leading
		// slash.
		try (InputStream in = TemplatesLoader.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
