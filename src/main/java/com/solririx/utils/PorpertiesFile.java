/*
 * Reads a configuration value by key through Config.getConfig, so it returns the same value as
 * that call.
 */
package com.solririx.utils;

/**
 * 读取系统配置文件 config.properties
 */
public class PorpertiesFile {

	public static String getSystemProperties(String key) {
		return Config.getConfig(key);
	}
}
