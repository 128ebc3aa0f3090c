/*
 * Runs configured database operations for a servlet request and publishes the results into request
 * attributes, session attributes or a generated page script. A caller sets the request, response
 * and OperationBean first, because the add, delete, modify, view and list actions dereference
 * both. Each action runs a before hook, named in the configuration and called by reflection. It
 * then runs DBTool with parameters merged from the request and records success. Then comes an
 * after hook, the cached parameters are written, and the result is cleared before a forward name
 * is returned. The actions share resultBean, pageCacheBuffer, pageCtl and the isCache flag as
 * instance state, so one instance serves one request.
 */
package com.solririx.business;

import com.abcer.log.Logger;
import com.solririx.constants.ConsoleConsts;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.repository.RequestParamsRepository;
import com.solririx.utils.JTypeUtils;
import com.solririx.utils.PageCtl;
import com.solririx.utils.RequestHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class is concrete, and subclasses supply extra hook methods, which invoke(String) finds by
 * name on the runtime class.
 */
public class  AbstractBusinessExecutor implements BusinessExecutorApi {

	protected static Logger  log = Logger.getLogger();
	
	private  HttpServletRequest request	=	null;

	private  HttpServletResponse response =null;

	/**
	 * Configuration for the current action: its SQL beans, hook method names, and the parameters
	 * and scopes that setOperationCache publishes.
	 */
	private  OperationBean  operationBean	=	null;

	/**
	 * Caller-supplied parameters; getParametersMap merges request-derived parameters into this map
	 * in place.
	 */
	private Map parametersMap	=	null;

	/**
	 * Result of the latest database call, read by the after hooks and the cache loops, and nulled
	 * by clear() at the end of each action.
	 */
	private ResultBean resultBean = null;

	/**
	 * Built by list() from curpage and perPageCount; it carries the total count and the page cache
	 * text out to the request.
	 */
	private PageCtl			pageCtl	= null;
	
	public PageCtl getPageCtl() {
		return pageCtl;
	}

	public void setPageCtl(PageCtl pageCtl) {
		this.pageCtl = pageCtl;
	}
	/**
	 * When false, setOperationCache returns at once; invoke() turns it off when the request
	 * attribute cacheOperationParams is "false" in any case.
	 */
	private boolean	isCache	=	true;

	/**是否将请求的参数放入缓存中 **/
	public boolean isCache() {
		return isCache;
	}
	/**是否将请求的参数放入缓存中 **/
	public void setCache(boolean isCache) {
		this.isCache = isCache;
	}

	/**
	 * Starts true and is overwritten by checkSuccess after every action's database call.
	 */
	private boolean isSuccess = true;

	/**
	 * 执行数据库操作
	 * @return ResultBean 操作返回的结果
	 */
	public ResultBean doDBOperate(){
		// getParametersMap re-reads the request on every call, so each execution sees current
		// request values.
		return dbOperator(this.getOperationBean(), this.getParametersMap(),false);
	}

	/**
	 * 执行数据库操作
	 * @return ResultBean 操作返回的结果
	 */
	public ResultBean doDBOperate(boolean isMapResult){
		return dbOperator(this.getOperationBean(), this.getParametersMap(), isMapResult);
	}
	
	public ResultBean doDBOperate(String operationName){
		
		return doDBOperate(operationName,false);
	}
	
	/**
	 * Looks up another operation by name and returns null when it is not configured. Its request
	 * parameters are copied into the map that getParametersMap returns, which is the instance's
	 * own map when that is non-empty, so those keys stay visible to later calls. On a key clash
	 * the named operation's value wins.
	 */
	public ResultBean doDBOperate(String operationName,boolean isMapResult){
		
		OperationBean operationBean	=	com.solririx.mydbc.repository.OperationConfigRepository.getOperationConfig(operationName);
		
		if(operationBean	==	null){
			
			log.info("operationBean == null");
			
			return	null;
		}
		
		RequestParamsRepository	requestParameters	=	new RequestParamsRepository();
		
		Map	parametersMap	=	requestParameters.getParamsMap(this.getRequest(),operationBean);
		
		Map	newParametersMap	=	this.getParametersMap();
		
		if(newParametersMap	==	 null || newParametersMap.isEmpty()){
			
			newParametersMap	=	parametersMap;
			
		}else	if(parametersMap	!=	null	&&	!parametersMap.isEmpty()){
			
			Set	set	=	parametersMap.keySet();
			
			Iterator	it	=	set.iterator();
			
			Object	key	=	null;
			
			while(it.hasNext()){
				
				key	=	it.next();
				
				newParametersMap.put(key, parametersMap.get(key));
				
			}
			
		}
		
		return	dbOperator(operationBean,newParametersMap,isMapResult);
		
	}

	/**
	 * A new DBTool is created per call; subclasses can override this single point to change how
	 * operations execute.
	 */
	protected ResultBean dbOperator(OperationBean operationBean,Map parametersMap,boolean isMapResult){
		DBTool dbTool	=	new DBTool();
		return dbTool.execute(operationBean, parametersMap, isMapResult);
	}


	/**
	 * The named method must return a String or null, since the result is cast here outside
	 * invoke(String)'s try block. The request must be set, as its attribute is read without a null
	 * check.
	 */
	public	String	invoke(){
		if(this.getOperationBean()	==	null){
			log.info("this.getOperationBean()==null");
			return	ConsoleConsts.DEFAULT_ERROR;
		}
		String	methodName	=	this.getOperationBean().getInvokeMethod();
		if(this.isNull(methodName)){
			log.info(new StringBuilder(this.getClass().getName()).append("[invoke]:").append("instance == null||invokeMethod==null").toString());
			return	ConsoleConsts.DEFAULT_ERROR;
		}
		String	cacheOperationParams	=	(String)request.getAttribute("cacheOperationParams");

		cacheOperationParams	=	cacheOperationParams	==	null	?	"":cacheOperationParams;

		if("false".equalsIgnoreCase(cacheOperationParams)){
			this.isCache	=	false;
		}
		return	(String)this.invoke(methodName);
	}

	/**
	 * A method that cannot be found makes getDeclaredMethod return null, and the resulting
	 * NullPointerException is caught with all other failures. Every failure is logged and turned
	 * into DEFAULT_ERROR.
	 */
	protected Object	invoke(String methodName){

		try {

			log.info(new StringBuilder(this.getClass().getName()).append("[invoke]:").append("methodName=").append(methodName).toString());

			Method	method	=	this.getDeclaredMethod(this, methodName);

			Object	value	=	method.invoke(this);

			return	value;

		} catch (Exception e) {
			e.printStackTrace();
			log.info(new StringBuilder(this.getClass().getName()).append("[invoke]:").append("\n").append(e.toString()).toString());
			return	ConsoleConsts.DEFAULT_ERROR;
		}
	}

	/**
	 * Searches only zero-argument methods, starting at the runtime class and moving up. A subclass
	 * declaration therefore wins over an inherited one, for example an overridden add on a
	 * subclass. Object is never searched, and null comes back when no class declares the name.
	 */
	protected Method getDeclaredMethod(Object	instance,String methodName){
		
		Method	method	=	null;
		
		Class	clazz	=	instance.getClass();
		
		while(clazz	!=	Object.class){
			
			try {
				
				method	=	clazz.getDeclaredMethod(methodName);
				
				return	method;
				
			} catch (Exception e) {
				
				clazz	=	clazz.getSuperclass();
				
			}
		}
		
		return	null;
		
	}

	/**
	 * Same lookup as the public before* methods: a blank configured name yields null, meaning
	 * "continue".
	 */
	private String	beforeInvoke(){
		String	methodName	=	this.getOperationBean().getBeforeInvoke();
		if(this.isNull(methodName)){
			return	null;
		}
		Object	value	=	this.invoke(methodName);
		return	(String)value;
	}

	private void afterInvoke(){
		String	methodName	=	this.getOperationBean().getAfterInvoke();
		if(this.isNull(methodName)){
			return;
		}
		this.invoke(methodName);
	}

	/**
	 * Publishes the configured cache parameters, then returns the fixed forward name.
	 */
	public String	forward(){
		setOperationCache();
		return	"forward";
	}


	/**
	 * 可以继承本方法以进行相关的扩展
	 * @return String 后置方法返回的forward,为空时返回listAction
	 */

	public  String	add(){

		// A non-blank result from the before hook short-circuits the action, so no database call,
		// cache write or clear happens.
		String forward	=	this.beforeAdd();

		if(!this.isNull(forward)){	return forward;	}

		this.resultBean	= this.doDBOperate();
		this.checkSuccess();
		// The after hook runs before clear(), so it can still read resultBean and isSuccess.
		forward	=	this.afterAdd();
		this.setOperationCache();
		this.clear();
		// A blank forward from the after hook falls back to "listAction".
		return	this.isNull(forward)	?	"listAction"		:	forward;

	}

	public String	beforeAdd(){

		// Every before* method reads the same configured beforeInvoke name, so one operation's
		// hook serves whichever action runs; override these methods to vary by action.
		String	methodName	=	this.getOperationBean().getBeforeInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public String	afterAdd(){

		String	methodName	=	this.getOperationBean().getAfterInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public  String	delete(){

		// Same sequence as add: before hook, database call, success flag, after hook, cache,
		// clear.
		String forward	=	this.beforeDelete();

		if(!this.isNull(forward)){	return forward;	}

		this.resultBean = this.doDBOperate();

		this.checkSuccess();

		forward	=	this.afterDelete();

		this.setOperationCache();

		this.clear();

		return	this.isNull(forward)	?	"listAction"	:	forward;

	}

	public String	beforeDelete(){

		String	methodName	=	this.getOperationBean().getBeforeInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public String	afterDelete(){

		String	methodName	=	this.getOperationBean().getAfterInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public String modify(){

		// Same sequence as add and delete.
		String forward	=	this.beforeModify();

		if(!this.isNull(forward)){	return forward;	}

		this.resultBean = this.doDBOperate();
		this.checkSuccess();
		forward	=	this.afterModify();
		this.setOperationCache();
		this.clear();

		return	this.isNull(forward)	?	"listAction"	:	forward;

	}

	public String	beforeModify(){

		String	methodName	=	this.getOperationBean().getBeforeInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public String	afterModify(){

		String	methodName	=	this.getOperationBean().getAfterInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}


	/**
	 * 输出要修改的内容(按各SqlBean的配置加载指定的内容)
	 * @return 如果请求参数isModify="true",返回modifyPage否则返回viewPage
	 */
	public String	view(){

		// Unlike add, a non-blank after-hook forward returns before any cache is written, and a
		// null result returns "listAction" with no cache write at all.
		String forward	=	this.beforeView();

		if(!this.isNull(forward)){	return forward;	}

		this.resultBean = this.doDBOperate();

		this.checkSuccess();

		forward	=	this.afterView();

		if(!this.isNull(forward)){	return forward;	}

		/*如果传回的ResultBean为null将转向到listAction的位置上*/
		if(this.resultBean	==	null){
			return	"listAction";
		}
		this.setOperationCache();

		List	sqlList	=	this.getOperationBean().getSqlBeanList();

		int		size	=	sqlList	==	null	?	0	:	sqlList.size();

		SqlBean	sqlBean	=	null;

		String	sqlName	=	null;

		String	cacheName	=	null;

		String	cacheType	=	null;

		String	cacheScope	=	null;

		Object	value	=	null;

		// Marks where setOperationCache's script ends, so closePageCache wraps only the page-scope
		// assignments this loop appends.
		int	pageCacheLength	=	this.getPageCacheBuffer().length();

		for(int i	=	0;	i	<	size;	i++){
			System.out.println();
			
			sqlBean	=	(SqlBean)sqlList.get(i);

			value	=	null;

			sqlName	=	sqlBean.getName();

			cacheName	=	sqlBean.getCacheName();

			cacheScope	=	sqlBean.getCacheScope();

			if(this.isNull(sqlName)){	continue;	}
			/*负责获取默认的更新内容*/
			if("view".equalsIgnoreCase(sqlName)){

				// The SQL named "view" always supplies its first row, whatever cacheType says.
				value	=	this.resultBean.getListFirstResult(sqlName);

			}else{

				cacheType	=	sqlBean.getCacheType();

				// A blank cacheType uses getResult; an unrecognised type leaves value null, so
				// nothing is cached for that SQL.
				if(this.isNull(cacheType)){	value	=	this.resultBean.getResult(sqlName);	}
				if("list".equalsIgnoreCase(cacheType)){		value	=	this.resultBean.getListResult(sqlName);	}
				if("map".equalsIgnoreCase(cacheType)){		value	=	this.resultBean.getMapResult(sqlName);	}
				if("bean".equalsIgnoreCase(cacheType)){		value	=	this.resultBean.getListFirstResult(sqlName);	}
				if("single".equalsIgnoreCase(cacheType)){	value	=	this.resultBean.getSingleValue(sqlName, cacheName);	}

			}
			if(value	!=	null){
				this.setCache(cacheName, value, cacheScope);
			}

		}
		// Runs before clear(), which only drops resultBean and does not touch the buffer.
		this.closePageCache(pageCacheLength);
		this.clear();
		// Read after clear. getPublishParamter checks request parameters, then request attributes
		// (the first value of a published String[]), then the session.
		String	isModify	=  this.getPublishParamter("isModify");
		if(isModify	!=	null	&&	"true".equalsIgnoreCase(isModify.trim())){
			return	"modifyPage";
		}
		return	"viewPage";

	}

	public String	beforeView(){

		String	methodName	=	this.getOperationBean().getBeforeInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public String	afterView(){

		String	methodName	=	this.getOperationBean().getAfterInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	/**
	 * 分页查询列表,并按各SqlBean的配置将结果放入缓存
	 * 名为count的sql语句用于计算总记录数
	 * @return 后置方法返回的forward,为空时返回listPage
	 */
	public	String	list(){

		String forward	=	this.beforeList();

		if(!this.isNull(forward)){	return forward;	}

		// curpage and perPageCount go through getPublishParamter, so they may come from request
		// attributes or the session when absent from the query.
		String	curpage	=	this.getPublishParamter("curpage");

		String	perPageCount	=	this.getPublishParamter("perPageCount");

		if(!this.isNull(perPageCount)){
			// The three-argument form is used only when a page size is given; otherwise PageCtl's
			// own default size applies.
			pageCtl = new PageCtl(JTypeUtils.parserInt(curpage), JTypeUtils.parserInt(perPageCount), -1);
		}else{
			pageCtl	=	new PageCtl(JTypeUtils.parserInt(curpage));
		}

		// Set before doDBOperate so the row bounds are already on the request when parameters are
		// gathered. pageCount is their difference, for example endRow 20 minus beginRow 10 gives
		// 10.
		this.setRequest("beginRow", pageCtl.getBeginRow());
		this.setRequest("endRow", pageCtl.getEndRow());
		this.setRequest("pageCount", (pageCtl.getEndRow()-pageCtl.getBeginRow()));

		this.resultBean	=	this.doDBOperate();

		this.checkSuccess();

		forward	=	this.afterList();
		// Unlike view, the cache is written before the after-hook forward is checked, so it is
		// written even when the hook redirects.
		this.setOperationCache();
		if(!this.isNull(forward)){	return forward;	}

		if(this.resultBean	==	null){
			return	"listPage";
		}

		List	sqlList	=	this.getOperationBean().getSqlBeanList();

		int		size	=	sqlList	==	null	?	0	:	sqlList.size();

		SqlBean	sqlBean	=	null;

		String	sqlName	=	null;

		String	cacheName	=	null;

		String	cacheType	=	null;

		String	cacheScope	=	null;

		Object	value	=	null;

		for(int i	=	0;	i	<	size;	i++){

			sqlBean	=	(SqlBean)sqlList.get(i);

			sqlName	=	sqlBean.getName();

			value	=	null;
			/*如果是分页*/
			if("count".equalsIgnoreCase(sqlName)){

				// The SQL named "count" is matched before the blank-name check and takes the total
				// from its "total" column. The text in pageCacheBuffer at this point is handed to
				// pageCtl.
				int	totalCount	=	this.resultBean.getTotalCount("count","total");

				pageCtl.setTotalCount(totalCount);

				pageCtl.appendCache(pageCacheBuffer.toString());
				setCache("pageCtl", pageCtl, "request");
				setCache("totalCount", totalCount, "request");
				
				continue;

			}

			cacheName	=	sqlBean.getCacheName();

			cacheScope	=	sqlBean.getCacheScope();

			if(this.isNull(sqlName)){
				continue;
			}

			cacheType	=	sqlBean.getCacheType();

			if(this.isNull(cacheType)){	value	=	resultBean.getResult(sqlName);	}
			if("list".equalsIgnoreCase(cacheType)){		value	=	resultBean.getListResult(sqlName);	}
			if("map".equalsIgnoreCase(cacheType)){		value	=	resultBean.getMapResult(sqlName);	}
			if("bean".equalsIgnoreCase(cacheType)){		value	=	resultBean.getListFirstResult(sqlName);	}
			if("single".equalsIgnoreCase(cacheType)){	value	=	resultBean.getSingleValue(sqlName, cacheName);	}

			if(value	!=	null){
				this.setCache(cacheName, value, cacheScope);
			}

		}

		// list never calls closePageCache, so page-scope SqlBean values stay in the buffer outside
		// any script block until a later write wraps them.
		this.clear();

		return	"listPage";
	}

	public	String	beforeList(){

		String	methodName	=	this.getOperationBean().getBeforeInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public	String	afterList(){

		String	methodName	=	this.getOperationBean().getAfterInvoke();

		if(this.isNull(methodName)){
			return	null;
		}

		return	(String)this.invoke(methodName);
	}

	public OperationBean getOperationBean(){
		return this.operationBean;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public HttpServletResponse getResponse() {
		return response;
	}

	public void setOperationBean(OperationBean operationBean){
		this.operationBean	= operationBean;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}

	public Map getParametersMap(){

		RequestParamsRepository	requestParameters	=	new RequestParamsRepository();
		// Rebuilt from the request on every call. An empty or null field adopts this map as its
		// own. Otherwise each request entry overwrites the field's entry: field {id=5} with
		// request {id=7, name=a} becomes {id=7, name=a}.
		Map	tempparametersMap	=	requestParameters.getParamsMap(this.getRequest(),this.getOperationBean());
		if(parametersMap	==	null	||	parametersMap.isEmpty()){

			parametersMap	=	tempparametersMap;

		}else	if(tempparametersMap	!=	null	&&	!tempparametersMap.isEmpty()){

			Set	set	=	tempparametersMap.keySet();

			java.util.Iterator	it =set.iterator();

			Object	key	=	null;

			while(it.hasNext()){

				key	=	it.next();

				parametersMap.put(key, tempparametersMap.get(key));

			}
		}

		return parametersMap;
	}

	public void setParametersMap(Map parametersMap) {
		this.parametersMap = parametersMap;
	}

	public void out(java.lang.Object obj) {
	}

	public void out(java.lang.Object name, java.lang.Object obj) {
	}

	/**
	 * Silently does nothing when no request is set; setSession likewise.
	 */
	public  void setRequest(String name,Object value) {
		if(this.getRequest() == null){ return; }
		this.getRequest().setAttribute(name,value);
	}

	public  void setSession(String name,Object value) {
		if(this.getRequest() == null){ return; }
		if(this.getRequest().getSession() == null){ return; }
		this.getRequest().getSession().setAttribute(name,value);
	}

	/**
	 * Unlike getPublishParamter, an empty-string parameter is returned as is rather than falling
	 * through. getSession() with no argument creates a session when none exists.
	 */
	public Object getParameter(String name){

		if(this.getRequest() == null){	return	null;	}

		Object	value	=	this.getRequest().getParameter(name);

		if(value !=	null){	return	value;	}

		value	=	this.getRequest().getAttribute(name);

		if(value !=	null){	return	value;	}

		value	=	this.getRequest().getSession().getAttribute(name);

		if(value !=	null){	return	value;	}

		return	null;
	}

	/**
	 * Accumulates page-scope JavaScript for the instance's lifetime. Nothing here empties it, and
	 * only setPageCacheBuffer replaces it, so each session pageCache write carries all earlier
	 * blocks.
	 */
	private StringBuffer pageCacheBuffer = new StringBuffer();

	public StringBuffer getPageCacheBuffer() {
		// Recreated lazily in case a caller set it to null.
		if(pageCacheBuffer == null){
			pageCacheBuffer = new StringBuffer();
		}
		return pageCacheBuffer;
	}

	public void setPageCacheBuffer(StringBuffer pageCacheBuffer) {
		this.pageCacheBuffer = pageCacheBuffer;
	}

	/*页面范围的缓存写在setOperationCache的脚本块之后(从pageCacheLength起),放入自己的脚本块并更新会话中的pageCache*/
	protected void closePageCache(int pageCacheLength){
		// For example, with length 100 at the mark and 60 characters appended since, the opening
		// tag goes in at offset 100 and the closing tag at the end, then the session copy is
		// replaced. If nothing was appended, the session keeps setOperationCache's version.
		if(this.getPageCacheBuffer().length()	>	pageCacheLength){
			this.pageCacheBuffer.insert(pageCacheLength, "\n<script type=\"text/javascript\">").append("\n</script>");
			this.setCache("pageCache", this.pageCacheBuffer.toString(), "session");
		}
	}

	protected void	checkSuccess(){

		// A missing result counts as failure rather than leaving the previous flag.
		if(resultBean	==	null){
			this.setSuccess(false);
			return;
		}

		this.setSuccess(resultBean.isSuccess());
	}

	public void setOperationCache(){

		if(!this.isCache){	return;	}

		String[] params = operationBean.getCacheParams();

		String[] scopes = operationBean.getCacheScopes();

		scopes	 =	scopes	==	null	?	new String[0]	:scopes;

		String	defaultScopes	=	"page";

		// Scopes pair with params by index only when the counts match; otherwise every param uses
		// the single configured scope, or "page". For params [a,b], scopes [session] puts both in
		// session, and scopes [x,y,z] puts both in page.
		defaultScopes   = scopes.length	==	1	?	scopes[0]	:	defaultScopes;

		if(params == null || params.length == 0){	return;	}

		StringBuffer	pageCacheBuffer	=this.getPageCacheBuffer();

		// The script tags are written even if no value lands in page scope, giving an empty block.
		pageCacheBuffer.append("\n<script type=\"text/javascript\">");

		RequestHelper helper = new RequestHelper(this.getRequest());

		for(int i =0;i<params.length;i++){

			String name =  params[i];

			String scope  =   (params.length ==  scopes.length?scopes[i]:defaultScopes);

			Object value =  helper.getValueFromAllScopes(params[i]);

			this.setCache(name, value, scope);

		}

		pageCacheBuffer.append("\n</script>");

		//将缓存放入当前会话中,如果存在相同的缓存,先进行清空会话缓存
		this.setCache("pageCache", pageCacheBuffer.toString(), "session");

	}

	public void setCache(String name,Object value,String scope){

		// A blank name or null value is ignored, so params missing from every scope publish
		// nothing.
		if(this.isNull(name)	||	value	==	null){	return;	}

		if(this.isNull(scope)	||	"page".equalsIgnoreCase(scope)){
			String svalue	=	value	!=	null	?	value.toString()	:	"";
			// Text equal to "null", ignoring case and surrounding spaces, is published as an empty
			// string.
			svalue	=	"null".equalsIgnoreCase(svalue.trim())	?	"":svalue;
			/*转义后写入js字符串,防止脚本注入*/
			svalue	=	svalue.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n").replace("<", "\\x3C");
			this.pageCacheBuffer.append("\n\tdocument.getElementById('")	.append(name)	.append("').value='")	.append(svalue)	.append("';");
		}else if("request".equalsIgnoreCase(scope)){
			this.getRequest().removeAttribute(name);
			this.getRequest().setAttribute(name,value);
		}else if("session".equalsIgnoreCase(scope)){
			this.getRequest().getSession().removeAttribute(name);
			this.getRequest().getSession().setAttribute(name,value);
		}else{
			// An unrecognised scope falls back to a request attribute, without the remove-then-set
			// done for named scopes.
			this.getRequest().setAttribute(name,value);
		}

	}

	public void setMessage(String message){

		this.setMessage(message,null);

	}

	/**
	 * Attribute key under which setMessage stores the message; it is public, static and
	 * reassignable.
	 */
	public static String MESSAGE	=	"PAGE_INFO__X13579x_MESSAGE__y02468Y_O";
	public void	setMessage(String message,String scope){

		if(this.isNull(message)){	return;	}

		// A missing scope, or one not recognised below, stores into the request.
		if(this.isNull(scope)){	scope	=	"request";	}

		if("request".equalsIgnoreCase(scope)){
			this.getRequest().removeAttribute(MESSAGE);
			this.getRequest().setAttribute(MESSAGE,message);
		}else if("session".equalsIgnoreCase(scope)){
			this.getRequest().getSession().removeAttribute(MESSAGE);
			this.getRequest().getSession().setAttribute(MESSAGE,message);
		}else{
			this.getRequest().removeAttribute(MESSAGE);
			this.getRequest().setAttribute(MESSAGE,message);
		}
	}

	public static String VMSG	=	"V_MSG__y02468Y_O__X13579x_vMsG";
	/**
	 * One map per code. The same list object is stored as the attribute, so later additions show
	 * through an attribute already set.
	 */
	public List<Map<String, String>> vcodeMsgMap = new ArrayList<Map<String, String>>();

	public void setVMessage(String code,String value,String message,String level,String scope){

		if(this.isNull(code)	||	this.isNull(message)){	return;	}

		if(this.isNull(scope)){	scope	=	"request";	}

		Map<String,String> vmsgMap = null;

		int size = vcodeMsgMap.size();

		// Linear scan that stops at the first entry with this code; vmsgMap ends null when none
		// matches.
		for(int i=0;i<size;i++){

			vmsgMap = vcodeMsgMap.get(i);

			if(code.equals(vmsgMap.get("code")))	break;

			vmsgMap = null;

		}

		level =	this.isNull(level)	?	"info":level;

		// A repeated code updates its existing entry in place. Two calls for "age" leave one entry
		// holding the second message, value and level.
		if(vmsgMap == null){
			vmsgMap    = new HashMap<String,String>();

			vcodeMsgMap.add(vmsgMap);
		}
		vmsgMap.put("code", code);
		vmsgMap.put("value",value);
		vmsgMap.put("message",message);
		vmsgMap.put("level",level);

		if("request".equalsIgnoreCase(scope)){
			this.getRequest().removeAttribute(VMSG);
			this.getRequest().setAttribute(VMSG,vcodeMsgMap);
		}else if("session".equalsIgnoreCase(scope)){
			this.getRequest().getSession().removeAttribute(VMSG);
			this.getRequest().getSession().setAttribute(VMSG,vcodeMsgMap);
		}else{
			this.getRequest().removeAttribute(VMSG);
			this.getRequest().setAttribute(VMSG,vcodeMsgMap);
		}
	}

	public void setVMessage(String code,String value,String message,String level){
		this.setVMessage(code, value, message, level, null);
	}

	public	void	clear(){

		// After any action completes, getResultBean returns null; read results inside the after
		// hook instead.
		if(this.resultBean	!=	null){

			this.resultBean	=	null;

		}

	}

	public boolean isNull(String value) {

		// Whitespace-only strings count as null, and isNull drives every "blank means continue"
		// check in the actions.
		return	value	==	null	||	"".equals(value.trim());

	}

	public	boolean	isNullPublishParam(String	name){

		// A blank name is treated as an absent parameter.
		if(this.isNull(name))			return	true;

		String	value	=	this.getPublishParamter(name);

		if(this.isNull(value)){

			// When the single value is blank, the parameter counts as present only if a values
			// array exists with no blank element: ["", "x"] gives true, ["x"] gives false.
			String[]	values	=	this.getPublishParamterValues(name);

			if(values == null	|| values.length == 0){	return	true;	}

			for(int i	=	0;	i	<	 values.length;	i++){	if(this.isNull(values[i])){	return	true;	}	}

			return	false;
		}

		return false;
	}

	public ResultBean getResultBean() {
		return resultBean;
	}

	public void setResultBean(ResultBean resultBean) {
		this.resultBean = resultBean;
	}

	public void	showMessage(){}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	private String resultCode = null;

	private String resultMessage = null;

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {

		this.resultCode = resultCode;

	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {

		this.resultMessage = resultMessage;

	}


	public void	setPublishMessage(String	code,String message){

		this.setResultCode(code);

		this.setResultMessage(message);

	}

	@SuppressWarnings("static-access")
	public void	setPublishMessage(String	code,String message,int	responseCode){

		this.setPublishMessage(code, message);

		this.setResponseCode(responseCode);

	}

	public String	getPublishParamter(String name) {
		if(this.getRequest() != null	&&	name	!=	null){
			String	paramsValue	=	this.getRequest().getParameter(name);
			/*如果请求中有直接返回*/
			if(!this.isNull(paramsValue)){
				return paramsValue;
			}
			/*如果请求中没有就从缓存中取*/
			Object	obj	=	this.getRequest().getAttribute(name);
			// The session is consulted only when the request attribute is null.
			if(obj	==	null){
				obj	=	this.getRequest().getSession().getAttribute(name);
			}
			String[]	temp	=	null;
			if(obj !=	null	&&	obj	instanceof	String[]){
				temp	=	(String[])obj;
				// An empty String[] yields the array's toString text; any other non-null object
				// yields its own toString.
				if(temp.length	<	1){
					return	obj.toString();
				}
				return	temp[0];
			}
			return	obj	==	null	?	null	:	obj.toString();
		}
		return null;
	}

	public String[] getPublishParamterValues(String name) {
		// Unlike getParameterValues, the session is never searched, and a non-array attribute
		// yields null.
		if(this.getRequest() != null	&&	name	!=	null){
			String[]	temp	=	this.getRequest().getParameterValues(name);
			/*如果是一个正常的数组值*/
			if(temp !=	null	&&	temp.length !=	0){
				return	temp;
			}
			Object	obj	=	this.getRequest().getAttribute(name);
			/*如果是一个正常的数组值*/
			if(obj !=	null	&&	obj	instanceof	String[]){
				return	(String[])obj;
			}
		}
		return null;
	}

	private int		 responseCode =	-1;

	public int getResponseCode() {
		return	responseCode;
	}

	public	void	setResponseCode(int	responseCode) {
		this.	responseCode = responseCode;
	}
	/**
	 * 依次从请求参数、请求属性、会话属性中取值,并转换为字符串数组
	 * @param name
	 * @return String[]
	 */

	public String[]  getParameterValues(String name){

		if(this.getRequest() == null){
			return null;
		}
		String[]	values	=	this.getRequest().getParameterValues(name);

		if(values != null){return values;}

		Object obj = this.getRequest().getAttribute(name);

		// Unlike the other lookups, a null session is guarded here.
		if(obj == null	&&	this.getRequest().getSession() !=	null){

			obj = this.getRequest().getSession().getAttribute(name);

		}

		if(obj != null){

			// String[] is tested first because it would also match the Object[] branch below.
			if(obj instanceof String[]){
				return (String[])obj;
			}

			if(obj instanceof Object[]){

				Object[] oarray = (Object[])obj;
				String[] tempArray  = new String[oarray.length];
				for(int i=0;i<oarray.length;i++){
					// Null elements become empty strings, so [1, null] yields ["1", ""].
					tempArray[i] = (oarray[i] == null?"":oarray[i].toString());
				}
				return tempArray;
			}

			//如果是Map类型的容器对象
			if(obj instanceof Map){

				Map	tempMap	=	(Map)obj;
				// Values come out in the map's key iteration order; an empty map falls through to
				// the single-element result below.
				if(tempMap.isEmpty()	==	false){
					int	size	=tempMap.size();
					int	i	=	0;
					String	[]	tempArray	=	new	String[size];
					Set	set	=	tempMap.	keySet();
					Iterator	it	=	set.iterator();
					Object	tempValue	=	null;
					while(it.	hasNext()){
						Object	key	=	it.	next();
						tempValue	=	tempMap.get(key);
						tempArray[i]	=	tempValue	==	null?"":tempValue.	toString();
						i++;
					}
					return	tempArray;
				}
			}

			//如果是Collection类型的容器对象
			if(obj instanceof Collection){
				Collection col = (Collection)obj;
				// An empty collection also falls through to a one-element array holding its
				// toString text.
				if(col.	isEmpty() == false){
					int	size	=	col.size();
					int	i	=	 0;
					String[] tempArray = new String[size];
					Iterator	it	=	col.iterator();
					Object	tempValue	=	null;
					while(it.	hasNext()){
						tempValue	=	it.	next();
						tempArray[i]	=	tempValue == null ?"":tempValue.	toString();
						i++;
					}
					return tempArray;
				}
			}
			return new String[]{obj.toString()}	;
		}
		return null;
	}

}
