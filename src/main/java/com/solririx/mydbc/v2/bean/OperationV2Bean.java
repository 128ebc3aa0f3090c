/*
 * Holds one v2 operation: its id and loadCacheForm, fixed at construction, and lists of methods,
 * forwards and params. The getters return the live lists, which OperationConfigV2Repository fills
 * in document order after it constructs the bean. RequestParamsRepository walks the method list to
 * collect sql parameters.
 */
package com.solririx.mydbc.v2.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作配置 v2 中的 &lt;operation id loadCacheForm&gt;
 */
public class OperationV2Bean {

	private String id = null;

	private String loadCacheForm = null;

	private List<MethodV2Bean> methodBeanList = new ArrayList<MethodV2Bean>();

	private List<ForwardV2Bean> forwardBeanList = new ArrayList<ForwardV2Bean>();

	private List<ParamsV2Bean> paramsBeanList = new ArrayList<ParamsV2Bean>();

	public OperationV2Bean(String id, String loadCacheForm) {
		this.id = id;
		this.loadCacheForm = loadCacheForm;
	}

	public String getId() {
		return id;
	}

	public String getLoadCacheForm() {
		return loadCacheForm;
	}

	public List<MethodV2Bean> getMethodBeanList() {
		return methodBeanList;
	}

	public List<ForwardV2Bean> getForwardBeanList() {
		return forwardBeanList;
	}

	public List<ParamsV2Bean> getParamsBeanList() {
		return paramsBeanList;
	}
}
