/*
 * Describes one method step of a v2 operation: the business class and method to invoke, the
 * condition attached to it, and the sql statements it runs. The three names are fixed at
 * construction. The sql list is filled afterwards by OperationConfigV2Repository, in document
 * order.
 */
package com.solririx.mydbc.v2.bean;

import com.solririx.mydbc.bean.SqlBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作配置 v2 中的 &lt;method businessClass invokeMethod condition&gt;
 */
public class MethodV2Bean {

	private String businessClass = null;

	private String invokeMethod = null;

	private String condition = null;

	private List<SqlBean> sqlList = new ArrayList<SqlBean>();

	public MethodV2Bean(String businessClass, String invokeMethod, String condition) {
		this.businessClass = businessClass;
		this.invokeMethod = invokeMethod;
		this.condition = condition;
	}

	public String getBusinessClass() {
		return businessClass;
	}

	public String getInvokeMethod() {
		return invokeMethod;
	}

	public String getCondition() {
		return condition;
	}

	public List<SqlBean> getSqlList() {
		return sqlList;
	}
}
