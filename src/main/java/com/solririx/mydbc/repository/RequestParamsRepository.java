/*
 * Builds the parameter map that DBTool binds, with values for the $name placeholders of an
 * operation's statements plus paging values. For a v2 operation, the statements of all its methods
 * feed one shared map, so a name used in several methods ends up with a single entry.
 */
package com.solririx.mydbc.repository;

import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.utils.RequestHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;

/**
 * 取出 SQL 中每个 $name 的值: 请求参数 (String[]), 其次请求属性, 再次会话属性
 */
public class RequestParamsRepository {

	public Map getParamsMap(HttpServletRequest request, OperationBean operationBean) {
		// A null operation gives an empty map.
		return getParamsMap(request, operationBean == null ? null : operationBean.getSqlBeanList(), new HashMap());
	}

	public Map getParamsMap(HttpServletRequest request, OperationV2Bean operationV2Bean) {
		Map map = new HashMap();
		if (operationV2Bean != null) {
			for (MethodV2Bean methodBean : operationV2Bean.getMethodBeanList()) {
				getParamsMap(request, methodBean.getSqlList(), map);
			}
		}
		return map;
	}

	/** 把值放入 map; 没有值的名称不放入 */
	public Map getParamsMap(HttpServletRequest request, List<SqlBean> sqlList, Map map) {
		if (request == null || sqlList == null) {
			return map;
		}
		for (SqlBean sqlBean : sqlList) {
			// Paged statements also need beginRow and pageCount, which DBTool reads to cut the
			// page.
			if (sqlBean.isPage()) {
				putValue(request, "beginRow", map);
				putValue(request, "pageCount", map);
			}
			Matcher m = DBTool.PARAM.matcher(sqlBean.getSql() == null ? "" : sqlBean.getSql());
			while (m.find()) {
				putValue(request, m.group(1), map);
			}
		}
		return map;
	}

	private void putValue(HttpServletRequest request, String name, Map map) {
		// getParameterValues keeps every value of a repeated parameter as a String[]. Only when
		// the parameter is absent does the lookup fall back to a request or session attribute,
		// which is stored as found.
		Object value = request.getParameterValues(name);
		value = value == null ? new RequestHelper(request).getValueFromAllScopes(name) : value;
		if (value != null) {
			map.put(name, value);
		}
	}
}
