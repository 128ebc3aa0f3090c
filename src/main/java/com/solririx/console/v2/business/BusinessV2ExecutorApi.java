/*
 * Declares what a configuration-driven executor adds to BusinessExecutorApi: holding the operation
 * and current method beans, the SQL list for that method, the success flag, and four ways to run
 * SQL, from the stored list, a given list, one statement or an array of statements.
 */
package com.solririx.console.v2.business;

import com.solririx.business.BusinessExecutorApi;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;

import java.util.List;

public interface BusinessV2ExecutorApi extends BusinessExecutorApi {
	public void setOperationV2Bean(OperationV2Bean operationV2Bean);
	public List<SqlBean> getSqlList();
	public void setSqlList(List<SqlBean> sqlList);
	public OperationV2Bean getOperationV2Bean();
	public ResultBean exeSQL(boolean isMapResult);
	public ResultBean exeSQL(List<SqlBean> sqlList, boolean isMapResult);
	public ResultBean exeSQL(String sql, boolean isMapResult);
	public ResultBean exeSQL(String[] sqls, boolean isMapResult);
	public void setMethodBean(MethodV2Bean methodBean);
	public MethodV2Bean getMethodBean();
	public void setSuccess(boolean success);
	
}
