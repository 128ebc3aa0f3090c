/*
 * Runs configured database operations: an operation bean holds method beans, each with an optional
 * condition, an invoke method name and a SQL list. dbV2Operator walks those methods, tests each
 * condition against the parameter map, stores the operation, method and parameters in this
 * instance's fields, then calls invoke(), which copies the method's SQL list into sqlList and
 * hands the method name to invoke(String). The action methods (add, delete, list and others) run
 * sqlList through exeSQL with parameters merged from the request, store the result and write
 * chosen values into caches. Because each step reads fields set by the one before, methods must
 * run one after another on an instance.
 */
package com.solririx.console.v2.business;

import com.solririx.business.AbstractBusinessExecutor;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.ResultV2Bean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.repository.RequestParamsRepository;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.bean.ParamsV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.JTypeUtils;
import com.solririx.utils.PageCtl;
import com.solririx.utils.RequestHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import tools.tool;

public class AbstractV2BusinessExecutor extends AbstractBusinessExecutor
		implements BusinessV2ExecutorApi {

	private OperationV2Bean operationV2Bean = null;
	private List<SqlBean> sqlList=null;
	private MethodV2Bean methodBean=null;
	/**
	 * dbV2Operator builds and returns its own ResultV2Bean, so this field is only what the setter
	 * last stored.
	 */
	private ResultV2Bean resultV2Bean =new ResultV2Bean();
	/**
	 * Parameters for the method being run; dbV2Operator sets it before each invoke() so exeSQL and
	 * doV2DBOperate read the same map.
	 */
	private Map parametersMap=null;

	public ResultV2Bean getResultV2Bean() {
		return resultV2Bean;
	}

	public void setResultV2Bean(ResultV2Bean resultV2Bean) {
		this.resultV2Bean = resultV2Bean;
	}

	public MethodV2Bean getMethodBean() {
		return methodBean;
	}

	public void setMethodBean(MethodV2Bean methodBean) {
		this.methodBean = methodBean;
	}

	public void setOperationV2Bean(OperationV2Bean operationV2Bean) {
		this.operationV2Bean = operationV2Bean;
	}

	public List<SqlBean> getSqlList() {
		return sqlList;
	}

	public void setSqlList(List<SqlBean> sqlList) {
		this.sqlList = sqlList;
	}

	/**
	 * 这个动态调用方法的名称并不是完成整个操作的名称，而是每个Method的name属性
	 */
	public String invoke(){


            // Each guard logs and returns "" without running anything; the return value is "" on
            // every path, so callers learn the outcome through isSuccess() and getResultBean().
            OperationV2Bean operationV2Bean = getOperationV2Bean();
            if (operationV2Bean == null) {
                log.info(this.getClass().getName()
                        + "[invoke]:operationV2Bean == null");
                return "";
            }
            MethodV2Bean methodBean = this.getMethodBean();
            if(methodBean==null){
                log.info(this.getClass().getName()
                        + "[invoke]:methodBean == null");
                return "";
            }
            // Must come before invoke(methodName), because exeSQL(boolean) reads sqlList and would
            // otherwise run the previous method's SQL.
            this.setSqlList(methodBean.getSqlList());
            String methodName = methodBean.getInvokeMethod();
            if(this.isNull(methodName)){
                log.info(this.getClass().getName()
                        + "[invoke]: this.isNull(methodName),methodName="+methodName);
                return "";
            }
            if(this.getRequest()!=null) {
                //是否缓存
                String cacheOperationParams = (String) getRequest()
                        .getAttribute("cacheOperationParams");
                // A missing attribute counts as "", so only the text "false", in any case, turns
                // caching off; any other value leaves the current cache setting unchanged.
                cacheOperationParams = cacheOperationParams == null ? "" : cacheOperationParams;
                if ("false".equalsIgnoreCase(cacheOperationParams)) {
                    this.setCache(false);
                }
            }
            this.invoke(methodName);
        return "";
    }

	/**
         * 在此做了非空处理
         */
	public void setSqlCache() {

		// Both the result to read and the request holding the caches are needed, so nothing is
		// cached without them.
		if (getResultBean() == null || getRequest() == null) {
			return;
		}

		if(this.getSqlList()==null){
			return;
		}

		List<SqlBean> sqlList = this.getSqlList();
		ResultBean resultBean = this.getResultBean();
		SqlBean sqlBean = null;
		Object value = null;
		// Captured before any setCache call in this loop and handed to closePageCache once the
		// loop ends.
		int pageCacheLength = this.getPageCacheBuffer().length();

		int size = sqlList.size();
		for (int i = 0; i < size; i++) {
			sqlBean = sqlList.get(i);
			value = null;
			String sqlName = sqlBean.getName();
			if(this.isNull(sqlName)){
				continue;
			}

			String cacheName = sqlBean.getCacheName();
			if(this.isNull(cacheName)){
				continue;
			}
			String cacheType = sqlBean.getCacheType();
			String cacheScope = sqlBean.getCacheScope();
			// With no scope configured, the value is cached for the request only.
			cacheScope = this.isNull(cacheScope)?"request":cacheScope;
			// cacheType picks how the named result is read: blank gives getResult, "list", "map"
			// and "bean" (first list row) each use their own getter, and "single" reads the column
			// named cacheName. Any other type, for example "xml", leaves value null and null is
			// still cached under cacheName.
			if(this.isNull(cacheType)){
				value = resultBean.getResult(sqlName);
			}
			if ("list".equalsIgnoreCase(cacheType)) {
				value = resultBean.getListResult(sqlName);
			}
			if ("map".equalsIgnoreCase(cacheType)) {
				value = resultBean.getMapResult(sqlName);
			}
			if ("bean".equalsIgnoreCase(cacheType)) {
				value = resultBean.getListFirstResult(sqlName);
			}

			if ("single".equalsIgnoreCase(cacheType)) {
				value = resultBean.getSingleValue(sqlName,cacheName);
			}

			this.setCache(cacheName, value, cacheScope);
		}
		this.closePageCache(pageCacheLength);
	}

	public void setOperationCache(){
		if (!this.isCache() || this.getRequest()==null) {
			return;
		}

		OperationV2Bean operationV2Bean = this.getOperationV2Bean();
		List<ParamsV2Bean> paramsBeanList = operationV2Bean.getParamsBeanList();
		if(paramsBeanList==null||paramsBeanList.size()==0){
			return;
		}

		RequestHelper helper = new RequestHelper(this.getRequest());

		ParamsV2Bean paramBean = null;
		StringBuffer pageCacheBuffer = this.getPageCacheBuffer();
		// The script tag opens only once there are parameters to cache; after the loop it is
		// closed and the whole buffer is stored as "pageCache" in the session.
		pageCacheBuffer.append("\n<script type=\"text/javascript\">");

		int size = paramsBeanList.size();
		for (int i = 0; i < size; i++) {
			paramBean = paramsBeanList.get(i);
			String name =paramBean.getCacheName();
			if(this.isNull(name)){
				continue;
			}
			String scope =paramBean.getCacheScope();

			//首先从所有作用域内取值，如果没有，取默认值
			Object value = helper.getValueFromAllScopes(name);
			// A parameter found in no scope falls back to its configured default.
			value = value==null?paramBean.getDefaultValue():value;

			//如果这种情况下，有重名的情况，是覆盖原值的情形
			this.setCache(name, value, scope);

		}
		pageCacheBuffer.append("\n</script>");
		this.setCache("pageCache", pageCacheBuffer.toString(), "session");
	}

	public String add() {
		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return "";
		}

		// The result must be stored before checkSuccess and setSqlCache, which both read
		// getResultBean(); when exeSQL returns null nothing is stored, so dbV2Operator sees the
		// null result and false success it set beforehand.
		this.setResultBean(resultBean);
		this.checkSuccess();
		this.setSqlCache();
		this.setOperationCache();
		return "";
	}

	public void toAdd() {
		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return;
		}

		this.setResultBean(resultBean);
		this.checkSuccess();
		this.setSqlCache();
		this.setOperationCache();
	}

	public String delete() {
		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return "";
		}

		this.setResultBean(resultBean);
		this.checkSuccess();
		this.setSqlCache();
		this.setOperationCache();
		// clear() runs only after the caches are written from the result.
		this.clear();
		return "";
	}

	public String modify() {
		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return "";
		}

		this.setResultBean(resultBean);
		this.checkSuccess();
		this.setSqlCache();
		this.setOperationCache();
		return "";
	}

	public String view() {

		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return "";
		}

		this.setResultBean(resultBean);
		this.checkSuccess();
		// Unlike the other actions, view does not call setOperationCache.
		this.setSqlCache();

		String isModify = this.getPublishParamter("isModify");

		if (isModify!=null&&"true".equalsIgnoreCase(isModify.trim())) {
			return "";
		}

		return "";
	}

	public String list() {
		String curpage = this.getPublishParamter("curpage");
		String perPageCount = this.getPublishParamter("perPageCount");
		PageCtl pageCtl = null;
		// With perPageCount the page size comes from the request and -1 is passed as the third
		// argument; without it only the current page is given.
		if (!this.isNull(perPageCount)) {
			pageCtl = new PageCtl(JTypeUtils
					.parserInt(curpage), JTypeUtils
					.parserInt(perPageCount), -1);
		}else{
			pageCtl = new PageCtl(JTypeUtils
					.parserInt(curpage));
		}
		this.setPageCtl(pageCtl);

		// These go into the request before exeSQL runs, since exeSQL collects its parameters from
		// the request; pageCount is the row span, for example rows 10 to 20 give 10.
		this.setRequest("beginRow", pageCtl.getBeginRow());
		this.setRequest("endRow", pageCtl.getEndRow());
		this.setRequest("pageCount", pageCtl.getEndRow()-pageCtl.getBeginRow());

		ResultBean resultBean = this.exeSQL(false);
		if (resultBean == null) {
			return "";
		}

		this.setResultBean(resultBean);
		this.checkSuccess();
		this.setSqlCache();
		this.setOperationCache();

		// The total is read back from the request after the SQL ran and is cast to String, then
		// converted with tool.toInt.
		String count = (String)this.getRequest().getAttribute("totalCount");

		int totalCount = tool.toInt(count);
		pageCtl.setTotalCount(totalCount);
		// Appended after setSqlCache and setOperationCache so pageCtl carries what they wrote to
		// the buffer.
		pageCtl.appendCache(this.getPageCacheBuffer().toString());

		this.setCache("pageCtl", pageCtl, "request");

		return "";
	}

	public void showMessage() {
		// nothing to do

	}

	public ResultBean exeSQL(boolean isMapResult) {
		List<SqlBean> sqlList = this.getSqlList();
		return this.exeSQL(sqlList, isMapResult);
	}

	public ResultBean exeSQL(String sql, boolean isMapResult) {
		if (sql==null || "".equals(sql)) {
			return null;
		}
		SqlBean sqlBean = SqlBean.getInstance(sql);
		// A single statement is always named "sql01", so its result is read back under that name.
		sqlBean.setName("sql01");

		List<SqlBean> sqlList = new ArrayList<SqlBean>();
		sqlList.add(sqlBean);

		return this.exeSQL(sqlList, isMapResult);
	}

	public ResultBean exeSQL(String[] sqls, boolean isMapResult) {

		if(sqls==null||sqls.length==0){
			return null;
		}

		SqlBean sqlBean = null;
		List<SqlBean> sqlList=new ArrayList<SqlBean>();
		for(int i=0;i<sqls.length;i++){
			sqlBean = SqlBean.getInstance(sqls[i]);
			// Names follow array position, so two statements become "sql0" and "sql1".
			sqlBean.setName("sql"+i);
			sqlList.add(sqlBean);
		}

		return this.exeSQL(sqlList, isMapResult);
	}

	public OperationV2Bean getOperationV2Bean() {
		return operationV2Bean;
	}

	/**
	 * 对其中的sqlParams参数，需要从请求里面取出
	 */
	public ResultBean exeSQL(List<SqlBean> sqlList, boolean isMapResult){
		if (sqlList == null) {
			return null;
		}

		Map parametersMap = this.getParametersMap();
		// A missing map is replaced by a new one for this call only; the field stays null.
		parametersMap =parametersMap==null?new HashMap():parametersMap;
		// Request parameters are added only when a request exists; without one only the supplied
		// map reaches DBTool.
		if(this.getRequest()!=null) {
			RequestParamsRepository requestParameters = new RequestParamsRepository();
			requestParameters.getParamsMap(this.getRequest(), sqlList,
					parametersMap);
		}
		DBTool dbTool = new DBTool();
		return dbTool.execute(sqlList,parametersMap,isMapResult);
	}

	public Map getParametersMap() {
		return parametersMap;
	}

	public void setParametersMap(Map parametersMap) {
		this.parametersMap = parametersMap;
	}


	public ResultV2Bean doV2DBOperate() {

		return dbV2Operator(this.getOperationV2Bean(),this.getParametersMap(),false);

	}

	public ResultV2Bean doV2DBOperate(boolean isMapResult) {

		return dbV2Operator(this.getOperationV2Bean(),this.getParametersMap(),isMapResult);

	}


	public ResultV2Bean doV2DBOperate(String operationName) {

		return doV2DBOperate(operationName,false);
	}


	public ResultV2Bean doV2DBOperate(String operationName,boolean isMapResult) {

		OperationV2Bean operationV2Bean= OperationConfigV2Repository.getOperationConfig(operationName);

		if(operationV2Bean==null){
			log.info("operationBean == null");
			return null;
		}

		RequestParamsRepository requestParameters = new RequestParamsRepository();
		Map requestParametersMap = requestParameters.getParamsMap(this.getRequest(),operationV2Bean);

		//请求参数合并到setParametersMap传入的参数中，同名时以请求参数为准
		Map newParametersMap = this.getParametersMap();

		// With no parameters set on this instance the request map is used as is; otherwise each
		// request entry is copied into the instance's own map, request values winning on shared
		// keys, so {a:1, b:2} and request {b:3} give {a:1, b:3}.
		if(newParametersMap==null||newParametersMap.isEmpty()){
			newParametersMap=requestParametersMap;
		}else if(requestParametersMap!=null&&!requestParametersMap.isEmpty()){
			Set set = requestParametersMap.keySet();
			Iterator it = set.iterator();
			Object key = null;
			while(it.hasNext()){
				key = it.next();
				newParametersMap.put(key,requestParametersMap.get(key));
			}
		}

		return dbV2Operator(operationV2Bean,newParametersMap,isMapResult);
	}

	public ResultV2Bean dbV2Operator(OperationV2Bean operationV2Bean,Map parametersMap,boolean isMapResult){
		if(operationV2Bean==null){
			log.info("operationV2Bean==null");
			return null;
		}

		boolean operateResult=true;
		List<MethodV2Bean> methodBeanList = operationV2Bean.getMethodBeanList();

		if (methodBeanList == null||methodBeanList.size()==0) {
			log.info(this.getClass().getName()
					+ "[invoke]:methodBeanList==null||methodBeanList.size()==0");
			return null;
		}

		MethodV2Bean methodBean = null;
		String condition=null;

		Map condParamsMap = new HashMap();
		String[] condParams = null;
		ResultV2Bean resultV2Bean = new ResultV2Bean();
		ResultBean methodResultBean=null;
		int size = methodBeanList.size();

		for (int i = 0; i < size; i++) {
			methodBean = methodBeanList.get(i);
			condition = methodBean.getCondition();

			// A method whose condition is blank always runs; otherwise the names in the condition
			// are looked up in parametersMap and a false test skips the method.
			if(!this.isNull(condition)){
				 condParams = tool.parseParams(condition);
				if(condParams!=null&&condParams.length>0){
					condParamsMap.clear();
					for(int n=0;n<condParams.length;n++){
						condParamsMap.put(condParams[n], parametersMap.get(condParams[n]));
					}

				}
				if(!tool.test(condition,condParamsMap)){
					continue;
				}
			}

			// The flag and the result are reset so that the checks below reflect only this method's
			// run.
			this.setSuccess(false);
			this.setResultBean(null);

			this.setOperationV2Bean(operationV2Bean);
			this.setMethodBean(methodBean);
			this.setParametersMap(parametersMap);

			this.invoke();
			
			// One failing method makes the whole operation fail, but later methods still run and
			// their results are kept.
			if(!this.isSuccess()){
				operateResult=false;
			}

			methodResultBean = this.getResultBean();
			resultV2Bean.setResultBean(methodBean.getInvokeMethod(), methodResultBean);

		}

		// Skipped methods do not affect this; if every method is skipped the operation reports
		// success with an empty ResultV2Bean.
		this.setSuccess(operateResult);

		return resultV2Bean;

	}

	/**
	 * Runs the "addSchool" operation without a request, passing each parameter as a String array,
	 * then prints any "schId" found in the map afterwards.
	 */
	public static void main(String[] args){
		OperationV2Bean operationV2Bean= OperationConfigV2Repository.getOperationConfig("addSchool");
		if(operationV2Bean==null){
			log.info("operationBean == null");
			return;
		}
		Map parametersMap = new HashMap();
		parametersMap.put("schName", new String[]{"schName"});
		parametersMap.put("schCode", new String[]{"schCode"});
		parametersMap.put("schDesc", new String[]{"schDesc"});
		parametersMap.put("schNo", new String[]{"11000"});
		parametersMap.put("shortName", new String[]{"shortName"});
		parametersMap.put("teacherNum", new String[]{"11000"});
		parametersMap.put("schAddress", new String[]{"schAddress"});
		parametersMap.put("marster", new String[]{"marster"});

		AbstractV2BusinessExecutor exe = new AbstractV2BusinessExecutor();
		ResultV2Bean v2Bean = exe.dbV2Operator(operationV2Bean, parametersMap, false);
		ResultBean rbean = v2Bean.getResultBean("add");

		String[] schId = (String[])parametersMap.get("schId");

		System.out.println("schId.length="+(schId==null?0:schId.length));
		if(schId!=null&&schId.length>0){
			System.out.println("schId[0]="+schId[0]);
		}

		System.out.println("rbean.isSuccess()="+rbean.isSuccess());
	}

}
