/*
 * Runs a list of sql statements in order on one JDBC connection opened from the DB_* configuration
 * values, and stores each outcome in a ResultBean under the sql's name. Placeholders become JDBC
 * parameters bound from one parameter map that all statements share, so a generated key stored by
 * one statement feeds later ones. Queries yield rows, as column maps or as beans, optionally cut
 * to a page; other statements yield their update count.
 */
package com.solririx.mydbc.database;

import com.abcer.log.Logger;
import com.solririx.beans.AbstractBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.utils.Config;
import com.solririx.utils.JTypeUtils;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tools.tool;

/**
 * 在一个连接上依次执行操作的 sql; SQL 中的 $name 换成 JDBC 参数, 值取自参数 map
 */
public class DBTool {

	private static Logger log = Logger.getLogger();

	/**
	 * A placeholder is $ followed by a letter or underscore, then letters, digits or underscores:
	 * "$user_id" is one name, and "$1" is not matched.
	 */
	public static final Pattern PARAM = Pattern.compile("\\$([A-Za-z_][A-Za-z0-9_]*)");

	public ResultBean execute(OperationBean operationBean, Map parametersMap, boolean isMapResult) {
		return execute(operationBean.getSqlBeanList(), parametersMap, isMapResult);
	}

	public ResultBean execute(List<SqlBean> sqlList, Map parametersMap, boolean isMapResult) {
		ResultBean resultBean = new ResultBean();
		// A caller's map is used as is and can gain generated keys; a null map is replaced by a
		// new empty one.
		Map params = parametersMap == null ? new HashMap() : parametersMap;
		try {
			Class.forName(Config.getConfig("DB_DRIVER"));
			try (Connection conn = DriverManager.getConnection(Config.getConfig("DB_URL"), Config.getConfig("DB_USER"), Config.getConfig("DB_PASSWORD"))) {
				for (SqlBean sqlBean : sqlList) {
					try {
						// A failing statement is logged and clears success, but later statements
						// still run. A driver or connection failure clears success and leaves no
						// results.
						resultBean.setResult(sqlBean.getName(), execute(conn, sqlBean, params, isMapResult));
					} catch (Exception e) {
						log.error("sql " + sqlBean.getName() + " failed: " + e);
						resultBean.setSuccess(false);
					}
				}
			}
		} catch (Exception e) {
			log.error("database failed: " + e);
			resultBean.setSuccess(false);
		}
		return resultBean;
	}

	private Object execute(Connection conn, SqlBean sqlBean, Map params, boolean isMapResult) throws Exception {
		List<String> names = new ArrayList<String>();
		Matcher m = PARAM.matcher(sqlBean.getSql());
		StringBuffer sql = new StringBuffer();
		while (m.find()) {
			names.add(m.group(1));
			// Each occurrence gets its own ?, so "a=$x or b=$x" becomes "a=? or b=?" with names
			// [x, x].
			m.appendReplacement(sql, "?");
		}
		m.appendTail(sql);
		try (PreparedStatement ps = conn.prepareStatement(sql.toString().trim(), Statement.RETURN_GENERATED_KEYS)) {
			for (int i = 0; i < names.size(); i++) {
				Object value = params.get(names.get(i));
				// Only the first element of a String[] is bound, and a name absent from the map
				// passes null.
				ps.setObject(i + 1, value instanceof String[] ? ((String[]) value)[0] : value);
			}
			if (!ps.execute()) {
				int count = ps.getUpdateCount();
				String caiidVar = sqlBean.getCaiidVar();
				// The first generated key is stored as a one-element String[] under caiidVar,
				// where a later $caiidVar in the same list binds it.
				if (caiidVar != null && !"".equals(caiidVar.trim())) {
					try (ResultSet keys = ps.getGeneratedKeys()) {
						if (keys.next()) {
							params.put(caiidVar, new String[] { keys.getString(1) });
						}
					}
				}
				return count;
			}
			int begin = 0;
			int count = Integer.MAX_VALUE;
			// A missing or non-numeric pageCount gives -1, so no rows are kept.
			if (sqlBean.isPage()) {
				begin = Math.max(0, number(params.get("beginRow")));
				count = number(params.get("pageCount"));
			}
			List rows = new ArrayList();
			try (ResultSet rs = ps.getResultSet()) {
				ResultSetMetaData meta = rs.getMetaData();
				// Rows before the page are read and skipped: with beginRow 20 and pageCount 10,
				// rows 20-29 are kept and the loop then stops.
				for (int row = 0; rows.size() < count && rs.next(); row++) {
					if (row < begin) {
						continue;
					}
					Map<String, String> map = new LinkedHashMap<String, String>();
					for (int c = 1; c <= meta.getColumnCount(); c++) {
						map.put(meta.getColumnLabel(c), rs.getString(c));
					}
					rows.add(isMapResult || sqlBean.getBeanClass() == null ? map : toBean(sqlBean.getBeanClass(), map));
				}
			}
			return rows;
		}
	}

	private static int number(Object value) {
		return JTypeUtils.parserInt(value instanceof String[] ? ((String[]) value)[0] : String.valueOf(value));
	}

	/** 以 initBean(Map) 填充 beanClass 的实例, 列名与字段名不区分大小写 */
	private static Object toBean(String beanClass, Map<String, String> row) {
		// Only fields declared on the bean class itself are matched. When two columns differ only
		// in case, the later one sets the value.
		AbstractBean bean = (AbstractBean) tool.createInstance(beanClass);
		Map<String, String> values = new HashMap<String, String>();
		for (Field field : bean.getClass().getDeclaredFields()) {
			for (Map.Entry<String, String> column : row.entrySet()) {
				if (column.getKey().equalsIgnoreCase(field.getName())) {
					values.put(field.getName(), column.getValue());
				}
			}
		}
		bean.initBean(values);
		return bean;
	}
}
