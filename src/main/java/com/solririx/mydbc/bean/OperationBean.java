/*
 * Holds one parsed operation: every XML attribute of the element in a string map, which the typed
 * getters read by key, plus its sql and forward children in document order.
 * OperationConfigRepository.load fills the map and both lists through these getters, which return
 * the live collections. An absent attribute reads as null, and isShowMessage reads it as false.
 */
package com.solririx.mydbc.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 操作配置中的 &lt;operation&gt;: 属性、&lt;sql&gt; 与 &lt;forward&gt;
 */
public class OperationBean {

	private Map<String, String> attributes = new HashMap<String, String>();

	private List<SqlBean> sqlBeanList = new ArrayList<SqlBean>();

	private List<ForwardBean> forwardBeanList = new ArrayList<ForwardBean>();

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public List<ForwardBean> getForwardBeanList() {
		return forwardBeanList;
	}

	public String getName() {
		return attributes.get("name");
	}

	public String getBusinessClassName() {
		return attributes.get("businessClass");
	}

	public String getInvokeMethod() {
		return attributes.get("invokeMethod");
	}

	public String getBeforeInvoke() {
		return attributes.get("beforeInvoke");
	}

	public String getAfterInvoke() {
		return attributes.get("afterInvoke");
	}

	public String getForward() {
		return attributes.get("forward");
	}

	public void setForward(String forward) {
		attributes.put("forward", forward);
	}

	public boolean isShowMessage() {
		return "true".equalsIgnoreCase(attributes.get("showMessage"));
	}

	public String getSuccessMessage() {
		return attributes.get("successMessage");
	}

	public String getErrorMessage() {
		return attributes.get("errorMessage");
	}

	/**
	 * Both list getters share split, so a missing or blank attribute gives null rather than an
	 * empty array, and callers must check for null.
	 */
	public String[] getCacheParams() {
		return split(attributes.get("cacheParams"));
	}

	public String[] getCacheScopes() {
		return split(attributes.get("cacheScopes"));
	}

	public String getLoadCacheForm() {
		return attributes.get("loadCacheForm");
	}

	public List<SqlBean> getSqlBeanList() {
		return sqlBeanList;
	}

	/** 名为 name 的 forward, 没有时为 null */
	public ForwardBean getForwardBean(String name) {
		for (ForwardBean forwardBean : forwardBeanList) {
			// The first forward in list order with an equal name wins. Forwards without a name
			// never match, and a null argument matches nothing.
			if (forwardBean.getName() != null && forwardBean.getName().equals(name)) {
				return forwardBean;
			}
		}
		return null;
	}

	/** 逗号分隔的列表, 为空时为 null */
	private static String[] split(String list) {
		// The list is trimmed once and then split on commas with any surrounding whitespace: " a ,
		// b ,c " gives [a, b, c]. Inner empty entries survive ("a,,b" gives [a, , b]), but
		// String.split drops trailing ones ("a," gives [a]).
		return list == null || "".equals(list.trim()) ? null : list.trim().split("\\s*,\\s*");
	}
}
