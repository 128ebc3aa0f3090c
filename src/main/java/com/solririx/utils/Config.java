/*
 * Looks up a configuration value by key, delegating entirely to tool.getProperty.
 */
package com.solririx.utils;

import tools.tool;

/**
 * 读取 config.properties 中的配置项
 */
public class Config {

	public static String getConfig(String key) {
		return tool.getProperty(key);
	}
}
