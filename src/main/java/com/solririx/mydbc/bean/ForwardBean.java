/*
 * Holds one forward target of an operation: a name that OperationBean.getForwardBean matches on, a
 * message, and a URL template. getParamsURL fills the template from the current request on each
 * call and leaves the stored url unchanged. setUrl replaces the template.
 */
package com.solririx.mydbc.bean;

import javax.servlet.http.HttpServletRequest;

import tools.tool;

/**
 * 操作配置中的 &lt;forward name message&gt;url&lt;/forward&gt;
 */
public class ForwardBean {

	private String name = null;

	private String url = null;

	private String message = null;

	public ForwardBean() {
	}

	public ForwardBean(String name, String url, String message) {
		this.name = name;
		this.url = url;
		this.message = message;
	}

	public String getName() {
		return name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMessage() {
		return message;
	}

	/** 以请求中的值填入 url 的 $[...] */
	public String getParamsURL(HttpServletRequest request) {
		return tool.fillParams(url, request);
	}
}
