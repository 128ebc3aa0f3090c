/*
 * Holds one params entry of a v2 operation as raw attribute strings: cache name, cache scope and
 * default value. Any absent attribute stays null.
 */
package com.solririx.mydbc.v2.bean;

/**
 * 操作配置 v2 中的 &lt;params cacheName cacheScope defaultValue/&gt;
 */
public class ParamsV2Bean {

	private String cacheName = null;

	private String cacheScope = null;

	private String defaultValue = null;

	public ParamsV2Bean(String cacheName, String cacheScope, String defaultValue) {
		this.cacheName = cacheName;
		this.cacheScope = cacheScope;
		this.defaultValue = defaultValue;
	}

	public String getCacheName() {
		return cacheName;
	}

	public String getCacheScope() {
		return cacheScope;
	}

	public String getDefaultValue() {
		return defaultValue;
	}
}
