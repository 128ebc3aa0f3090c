/*
 * Evaluates a condition expression on one shared Nashorn engine and reports whether the result
 * equals Boolean true.
 */
package com.solririx.utils;

import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

/**
 * 以 JavaScript 判断条件表达式
 */
public class JavaScriptUtil {

	private static final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();

	/** 表达式的值为 true 时返回 true */
	public boolean test(String expression) {
		try {
			// Evaluations are serialized on the shared engine, and globals defined by one
			// expression remain visible to later ones.
			synchronized (engine) {
				return Boolean.TRUE.equals(engine.eval(expression));
			}
		} catch (Exception e) {
			return false;
		}
	}
}
