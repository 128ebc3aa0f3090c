/*
 * Groups ResultBean objects by name. Storing under an existing name replaces the earlier bean, and
 * an unknown name returns null.
 */
package com.solririx.mydbc.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * v2 操作的结果: 每个方法 (invokeMethod) 的 ResultBean
 */
public class ResultV2Bean {

	private Map<String, ResultBean> resultBeans = new HashMap<String, ResultBean>();

	public void setResultBean(String name, ResultBean resultBean) {
		resultBeans.put(name, resultBean);
	}

	public ResultBean getResultBean(String name) {
		return resultBeans.get(name);
	}
}
