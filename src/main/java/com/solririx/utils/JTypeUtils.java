/*
 * Converts strings, or the first element of a String[], into Java primitive wrapper values chosen
 * by type name.
 */
package com.solririx.utils;

/**
 * 字符串与 java 基本类型之间的转换
 */
public class JTypeUtils {

	/** 为空或不是数字时返回 -1 */
	public static int parserInt(String value) {
		try {
			// A null value also fails inside the try and yields -1, so a parsed "-1" cannot be
			// told apart from a failure.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** 为空或不是数字时返回 -1 */
	public static long parserLong(String value) {
		try {
			return Long.parseLong(value.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/** 按类型名转换取值, 其它类型原样返回 */
	public static Object parserValue(String typeName, Object value) {
		if (value == null) {
			return null;
		}
		// Only non-array values are trimmed; a String[] contributes its first element as is.
		String s = value instanceof String[] ? ((String[]) value)[0] : value.toString().trim();
		switch (typeName) {
		case "int":
		case "java.lang.Integer":
			// The numeric cases throw NumberFormatException on text that does not parse.
			// Boolean.valueOf gives false for anything but "true" in any case. typeName must not
			// be null.
			return Integer.valueOf(s);
		case "long":
		case "java.lang.Long":
			return Long.valueOf(s);
		case "double":
		case "java.lang.Double":
			return Double.valueOf(s);
		case "float":
		case "java.lang.Float":
			return Float.valueOf(s);
		case "short":
		case "java.lang.Short":
			return Short.valueOf(s);
		case "byte":
		case "java.lang.Byte":
			return Byte.valueOf(s);
		case "boolean":
		case "java.lang.Boolean":
			return Boolean.valueOf(s);
		case "java.lang.String":
			return value instanceof String[] ? s : value.toString();
		default:
			return value;
		}
	}
}
