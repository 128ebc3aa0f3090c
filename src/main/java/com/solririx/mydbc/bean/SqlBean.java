/*
 * Holds one sql statement and the attributes of its configuration element. getInstance(Element)
 * takes the element's raw, untrimmed text and copies every attribute into the map that the getters
 * read by key. getInstance(String) leaves the map empty, so every getter returns null or false
 * until setName adds a name. The two boolean getters are true only for the text "true" in any
 * case.
 */
package com.solririx.mydbc.bean;

import com.solririx.utils.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * 操作配置中的一条 &lt;sql&gt;: SQL 文本及其属性 (name, cacheName, cacheScope, cacheType, publish,
 * publishProperties, holdProperties, beanClass, isPage, caiidVar)
 */
public class SqlBean {

	private Map<String, String> attributes = new HashMap<String, String>();

	private String sql = null;

	public static SqlBean getInstance(String sql) {
		SqlBean sqlBean = new SqlBean();
		sqlBean.sql = sql;
		return sqlBean;
	}

	public static SqlBean getInstance(Element element) {
		SqlBean sqlBean = getInstance(element.getText());
		sqlBean.attributes.putAll(XMLUtil.getAttributes(element));
		return sqlBean;
	}

	/**
	 * The text still holds its $name placeholders; DBTool rewrites and trims it when it executes.
	 */
	public String getSql() {
		return sql;
	}

	public String getName() {
		return attributes.get("name");
	}

	public void setName(String name) {
		attributes.put("name", name);
	}

	public String getCacheName() {
		return attributes.get("cacheName");
	}

	public String getCacheScope() {
		return attributes.get("cacheScope");
	}

	public String getCacheType() {
		return attributes.get("cacheType");
	}

	public boolean isPublish() {
		return "true".equalsIgnoreCase(attributes.get("publish"));
	}

	public String getPublishProperties() {
		return attributes.get("publishProperties");
	}

	public String getHoldProperties() {
		return attributes.get("holdProperties");
	}

	public String getBeanClass() {
		return attributes.get("beanClass");
	}

	public boolean isPage() {
		return "true".equalsIgnoreCase(attributes.get("isPage"));
	}

	public String getCaiidVar() {
		return attributes.get("caiidVar");
	}
}
