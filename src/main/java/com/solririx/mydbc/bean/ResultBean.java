/*
 * Collects the outcome of one DBTool run: a success flag that stays true until setSuccess(false),
 * and one result per sql name. The accessors narrow step by step. getListResult keeps only lists,
 * getListFirstResult takes row 0, getMapResult turns that row into a map, and getSingleValue reads
 * one column from it.
 */
package com.solririx.mydbc.bean;

import com.solririx.beans.AbstractBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一次 DBTool 执行的结果: 每条 sql 名对应的行 (查询) 或更新行数
 */
public class ResultBean {

	private boolean success = true;

	private Map<String, Object> results = new HashMap<String, Object>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setResult(String name, Object result) {
		// A repeated name replaces the earlier result.
		results.put(name, result);
	}

	/** 查询的行, 或更新行数 */
	public Object getResult(String name) {
		return results.get(name);
	}

	public List getListResult(String name) {
		Object result = results.get(name);
		// DBTool stores update counts as Integer, so this returns null for a non-query sql.
		return result instanceof List ? (List) result : null;
	}

	/** 第一行, 没有时为 null */
	public Object getListFirstResult(String name) {
		List list = getListResult(name);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** 第一行的 Map 表示 */
	public Map getMapResult(String name) {
		Object row = getListFirstResult(name);
		return row instanceof AbstractBean ? ((AbstractBean) row).toMap() : (Map) row;
	}

	/** 第一行中 column 列 (不区分大小写) 的值 */
	public String getSingleValue(String name, String column) {
		Map row = getMapResult(name);
		if (row == null || column == null) {
			return null;
		}
		for (Object key : row.keySet()) {
			// Matching ignores case, so column "TOTAL" finds the key "total". The first match in
			// the map's iteration order is used.
			if (column.equalsIgnoreCase(String.valueOf(key))) {
				Object value = row.get(key);
				return value == null ? null : value.toString();
			}
		}
		return null;
	}

	public int getTotalCount(String name, String column) {
		String value = getSingleValue(name, column);
		// A missing row, a missing column or a null value counts as 0. A non-integer value throws
		// NumberFormatException.
		return value == null ? 0 : Integer.parseInt(value);
	}
}
