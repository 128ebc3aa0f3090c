/*
 * Serves a batch request. It decodes an XML document from the request parameter params, runs each
 * listed operation through the v1 or v2 business executor, and returns an XML reply that can
 * optionally be encoded. doPublishBusiness drives the flow: parserParams fills the operation list,
 * the per-operation parameter maps and the passport map; then, for each operation, the parameters
 * are copied into request attributes, the operation runs, and its output is marshalled. The
 * marshalled output covers the result sets whose SqlBean is marked publish, looked up by cache
 * name through RequestHelper. A token check decides which operations run and yields a tokenStatus
 * element. The encoding chain (base64, md5, url) comes from request parameters first, then from
 * configuration read once in a static block, and steps pass results to each other through instance
 * fields such as the result code.
 */
package com.solririx.publish;

import com.abcer.log.Logger;
import com.solririx.beans.AbstractBean;
import com.solririx.business.ExecuteBusiness;
import com.solririx.console.v2.business.ExecuteV2Business;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.database.DBTool;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.token.TokenBusiness;
import com.solririx.utils.RequestHelper;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tools.tool;

public class BusinessPublisherImpl implements BusinessPublisherApi  {
	
	protected static Logger log = Logger.getLogger();
	
	/**
	 * Both are read once in the static block below, and after it they are never null: blank
	 * settings become "false" and "base64".
	 */
	protected static String CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT;
	protected static String CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM;
	
	/**
	 * Request-scoped state lives in instance fields (request, parsed lists, result code), so each
	 * request needs its own instance.
	 */
	protected HttpServletRequest request = null;
	protected HttpServletResponse response = null;
	
	/**
	 * 构造函数;
	 */
	public BusinessPublisherImpl(){
		
	}
	
	/**
	 * 构造函数;
	 * @param request - HttpServletRequest 用来接收用户请求对象参数;
	 * @param response - HttpServletResponse 用来接收用户请求响应对象参数;
	 */
	public BusinessPublisherImpl(HttpServletRequest request , HttpServletResponse response){
		this.setRequest(request);
		this.setResponse(response);
	}
	
	/**
	 * 最终操作是否成功标记;
	 */
	protected int responseCode = -1;
	/**
	 * 获取最终操作是否成功标记;
	 * @return int;
	 */
	public int getResponseCode(){
		return responseCode;
	}
	/**
	 * 保存最终操作是否成功标记;
	 * @param responseCode数值;
	 */
	public void setResponseCode(int responseCode){
		this.responseCode = responseCode;
	}
	
	/**
	 * userId 对应的用户执行成功的operation;
	 */
	private List<String> operationList =  null;
	/**
	 * 获取operation列表;
	 * @return List<String>;
	 */
	public List<String> getOperationList() {
		return operationList;
	}
	/**
	 * 保存operation列表;
	 * @param operationList
	 */
	public void setOperationList(List<String> operationList) {
		this.operationList = operationList;
	}
	
	/**
	 * userId 对应的用户执行成功的参数集合List<Map<String,String[]>>;
	 * @return List<Map<String,String[]>>;
	 */
	public List<Map<String, String[]>> getOperationParamsMapList() {
		// Entry i holds the parameters of operation i in getOperationList; getParamsMap and
		// doPublishBusiness rely on that pairing by index.
		return operationParamsMapList;
	}
	/**
	 * userId 对应的用户执行成功的参数集合;
	 * @param List<Map<String,String[]>> operationParamsMapList;
	 */
	public void setOperationParamsMapList(
			List<Map<String, String[]>> operationParamsMapList) {
		this.operationParamsMapList = operationParamsMapList;
	}

	/**
	 * 调用业务的passport;
	 * @return Map;
	 */
	public Map<String, String[]> getPassPortMap() {
		return passPortMap;
	}
	/**
	 * 保存调用业务的passport;
	 * @param passPortMap;
	 */
	public void setPassPortMap(Map<String, String[]> passPortMap) {
		this.passPortMap = passPortMap;
	}
	
	/**
	 * 调用业务的passport;
	 */
	private Map<String, String[]> passPortMap = null;
	/**
	 * userId 对应的用户执行成功的参数集合;
	 */
	private List<Map<String,String[]>> operationParamsMapList = null;
	
	
	/**
	 * 数据库操作对象bean;
	 */
	private OperationBean operationBean = null;
	/**
	 * 传入参数Map;
	 */
	private Map parametersMap = null;
	/**
	 * 返回结果结果集对象bean;
	 */
	private ResultBean resultBean = null;
	/**
	 * 返回结果集编码内容;
	 */
	private String resultCode = null;
	
	/**
	 * 是否对传入参数进行加密处理; 
	 * @return boolean true：加密 false：不加密;
	 */
	public boolean isEncrypt(){
		// The outcome comes from CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT, compared case-insensitively;
		// since the static block turns a blank setting into "false", encryption is off unless
		// configured, and any other value such as "yes" falls through to true.
		boolean encrypt = true;
		String isEncrypt = null;
		if(!isNull(isEncrypt)){
			if("false".equalsIgnoreCase(isEncrypt.trim())){
				return false;
			}
			if("true".equalsIgnoreCase(isEncrypt.trim())){
				return true;
			}
		}
		//从配置文件中获取设置信息;
		if("false".equalsIgnoreCase(CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT)){
			return false;
		}else if("true".equalsIgnoreCase(CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT)){
			return true;
		}
		//默认值为true;
		return encrypt;
	}
	
	/**
	 * 获取加密方式;
	 * @return String Algorithm;
	 */
	public String getAlgorithm(){
		// Resolution order is the request parameter algorithm, then the configured value, then a
		// built-in default; blank or whitespace-only values count as absent through isNull.
		String algorithm = null;
		//从request中获取请求参数;
		if(this.getRequest() != null){
			algorithm  = this.getRequest().getParameter("algorithm");
		}
		if(!isNull(algorithm)){
			return algorithm;
		}
		//如果request中没有请求参数信息，从配置文件中获取设置信息;
		if(!isNull(CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM)){
			return CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM;
		}
		//默认值为base64;
		return "BASE64";
	}
	
	
	/**
	 * 保存加密方式;
	 */
	public String parserAlgorithm = null;
	/**
	 * 获取加密方式;
	 * @return parserAlgorithm;
	 */
	public String getParserAlgorithm() {
		return parserAlgorithm;
	}
	/**
	 * 保存加密方式;
	 * @param parserAlgorithm;
	 */
	public void setParserAlgorithm(String parserAlgorithm) {
		this.parserAlgorithm = parserAlgorithm;
	}
	/**
	 * 获取加密方式;
	 * @return returnAlgorithm;
	 */
	public String getReturnAlgorithm() {
		return returnAlgorithm;
	}
	/**
	 * 保存加密方式;
	 * @param returnAlgorithm;
	 */
	public void setReturnAlgorithm(String returnAlgorithm) {
		this.returnAlgorithm = returnAlgorithm;
	}

	/**
	 * 保存加密方式;
	 */
	public String returnAlgorithm = null;
	
	/**
	 * 从配置文件读取加密设置;
	 */
	static{
		
		CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT = tool.getProperty("CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT");
		CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM = tool.getProperty("CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM");
	
		// Defaults are applied here so isEncrypt and getAlgorithm never compare against null; the
		// flag is trimmed, while the algorithm is kept as read because the one-argument encrypt
		// and decrypt lowercase it before matching.
		CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT = (CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT == null || "".equals(CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT)) ? "false" : CONSOLE_PUBLISH_PARAMS_IS_ENCRYPT.trim() ;
		CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM = (CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM == null || "".equals(CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM)) ? "base64" : CONSOLE_PUBLISH_PARAMS_ENCRYPT_ALGORITHM ;
	}
	
	/**
	 * 加密;
	 * @param String plain;
	 * @return String crypt;
	 */
	public String encrypt(String plain){
		if(!isEncrypt()){//不加密;
			return plain;
		}
		// The algorithm works as a set of substrings applied in a fixed order, whatever order they
		// are written in, e.g. "URL+BASE64" lowercases to "url+base64" and yields base64 first,
		// then URL encoding of that base64 text.
		String algorithm = this.getAlgorithm().toLowerCase();
		if(algorithm.indexOf("base64") != -1){//进行base64加密;
			plain = tool.base64Encode(plain);
		}
		// md5 is one-way, so with base64 also present it hashes the base64 text, and decrypt
		// returns a notice string instead of reversing it.
		if(algorithm.indexOf("md5") != -1){//进行md5加密;
			plain = tool.md5Encode(plain);
		}
		if(algorithm.indexOf("url") != -1){//进行url加密;
			// The single-argument URLEncoder.encode uses the platform default charset.
			plain = URLEncoder.encode(plain);
		}
		return plain;
	}
	
	/**
	 * 加密;
	 * @param String plain;
	 * @return String crypt;
	 */
	public String encrypt(String plain, String algorithm){
		
		// Unlike the one-argument form, this ignores the isEncrypt flag and does not lowercase the
		// algorithm, so matching is case-sensitive: "BASE64" matches none of the steps and returns
		// the input unchanged.
		if(algorithm.indexOf("base64") != -1){//进行base64加密;
			plain = tool.base64Encode(plain);
		}
		if(algorithm.indexOf("md5") != -1){//进行md5加密;
			plain = tool.md5Encode(plain);
		}
		if(algorithm.indexOf("url") != -1){//进行url加密;
			plain = URLEncoder.encode(plain);
		}
		return plain;
	}
	
	/**
	 * 解密;
	 * @param String crypt;
	 * @return String plain;
	 */
	public String decrypt(String crypt, String algorithm){
		// Undoes encrypt(plain, algorithm) in reverse order, URL-decoding before base64-decoding;
		// for example, "base64,url" was encoded base64 then url, so it is decoded url then base64.
		// Matching is case-sensitive and ignores isEncrypt.
		if(algorithm.indexOf("md5") != -1){//md5不进行解密;
			// Any algorithm containing md5 returns this notice text in place of the data, so the
			// caller gets a string that is not the payload.
			return "can't decrypt ,use tools.tool.md5Validate(crypt, secret) validate,please.";
		}
		if(algorithm.indexOf("url") != -1){
			crypt = URLDecoder.decode(crypt);
		}
		if(algorithm.indexOf("base64") != -1){//base64解密;
			crypt = tool.base64Decode(crypt);
		}
		return crypt;
	}
	
	/**
	 * 解密;
	 * @param String crypt;
	 * @return String plain;
	 */
	public String decrypt(String crypt){
		if(!isEncrypt()){//不解密;
			return crypt;
		}
		// This form has only the base64 step and no URL decoding; an algorithm containing md5
		// still short-circuits to the notice text.
		String algorithm = this.getAlgorithm().toLowerCase();
		if(algorithm.indexOf("md5") != -1){//md5不进行解密;
			return "can't decrypt ,use tools.tool.md5Validate(crypt, secret) validate,please.";
		}
		if(algorithm.indexOf("base64") != -1){//base64解密;
			crypt = tool.base64Decode(crypt);
		}
		return crypt;
	}
	
	/**
	 * 解析客户端传入参数;
	 * @param passParams 传入的xml参数;
	 */
	public void parserParams(String passParams){
		// Returns without touching the lists when the request is missing or params is blank,
		// leaving whatever operation list the instance already holds; doPublishBusiness then
		// returns null only if that list is still null.
		HttpServletRequest request = this.getRequest();
		if(request == null){
			System.out.println("parserParams:request==null");
			return;
		}
		//获取传入参数;
		String params = request.getParameter("params");
		//判断参数是否为空;
		if(this.isNull(params)){
			System.out.println("parserParams:this.isNull(params)");
			log.info("参数params为空，服务无法调用。");
			return;
		}
		// An explicit parserAlgorithm applies even when configuration disables encryption; without
		// it, the configured flag and algorithm decide, and decoding is skipped when the flag is
		// off.
		String algorithm = request.getParameter("parserAlgorithm");
		
		//解析参数;
		if(this.isNull(algorithm)){
			params = this.decrypt(params);
		}else{
			params = this.decrypt(params , algorithm);
		}
		// Fresh containers are created for each call, filled by PublishXml.parserXml and stored
		// only after it returns; callers then pair operation i with parameter map i.
		List<String> operationList = new ArrayList<String>();
		List<Map<String,String[]>> paramsMapList = new ArrayList<Map<String,String[]>>();
		Map<String, String[]> passPortMap = new HashMap<String, String[]>();
		PublishXml.parserXml(operationList, paramsMapList,passPortMap,params);
		this.setPassPortMap(passPortMap);
		this.setOperationList(operationList);
		this.setOperationParamsMapList(paramsMapList);
	}
	
	
	/**
	 * 执行入口，解析客户端传入参数,进行相关业务处理,返回xml数据;
	 */
	public String doPublishBusiness(){

		//......解析请求参数;
		parserParams("");
		
		//..........获取解析后的operationList;
		List<String> operationList = this.getOperationList();
		// Returns null instead of an XML reply when parsing produced no operation list.
		if(operationList == null){
			return null;
		}
		
		String operationName = null;
		String resultCode = null;
		String token = null;
		String userId = null;
		//获取参数map;
		Map parametersMap = null;
		
		//...............获取请求参数对象map - passPortMap;
		parametersMap = this.getPassPortMap();
		// Passport values arrive as String arrays and only the first element is used; a missing
		// key or an empty array leaves token or userId null.
		if(parametersMap != null){
			String[] temp = (String[]) parametersMap.get("token");
			token = (temp == null || temp.length == 0)? null : temp[0];
			//user id;
			temp = (String[]) parametersMap.get("userId");
			userId = (temp == null || temp.length == 0)? null : temp[0];
		}
		
		// The token is validated once for the whole batch, before any operation runs.
		boolean isValidateToken = TokenBusiness.validate(userId, token);
		
		boolean operateResult = false;
		// Stays true only if every operation was skipped by the token check, including the case of
		// zero operations; the tokenStatus rule below reads it.
		boolean isIgnoreAll = true;
		
		//..........定义StringBuffer
		StringBuffer buffer = new StringBuffer();
		//..........定义xml文档头
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");//指定编码为UTF-8
		//..........定义xml文档根标签
		buffer.append("\n").append("<root>");
		
		int size = operationList.size();//记录执行业务数量；
		for(int i = 0; i < size; i ++){
			//..........循环执行业务, 获取业务名;
			operationName = operationList.get(i);
			//...........检验合法性，如果帐号和密码未通过验证，忽略非忽略组中的业务
			if(!isValidateToken && !TokenBusiness.isIgnore(operationName)){
				// With an invalid token, only operations in TokenBusiness's ignore group run; a
				// skipped operation produces no operation element at all.
				continue;
			}
			isIgnoreAll = false;
			//..........获取参数map;
			parametersMap = this.getParamsMap(i);
			// Passport token and userId are filled in only when the operation's own parameters
			// lack them, and they are stored as plain Strings rather than the String arrays
			// produced by parsing.
			if(parametersMap.get("token") == null){
				parametersMap.put("token", token);
			}
			if(parametersMap.get("userId") == null){
				parametersMap.put("userId", userId);
			}
			
			//..........设置参数;
			this.setParams2Request(parametersMap);
			//..........执行业务;
			this.setResultCode(null);
			// The result code was cleared just before this call, so an operation with no
			// configuration, for which exeBusiness returns false without setting a code, does not
			// repeat the previous operation's code.
			operateResult = this.exeBusiness(operationName);
			
			//..........获取业务执行结果后,进行xml组装;
			resultCode = this.getResultCode();
			
			//..........xml组装;
			this.marshalOperation(buffer, operationName, operateResult,resultCode, i);
			
		}
		// Worked cases: a valid token gives 1 and an invalid token gives 2. An invalid token with
		// a blank token value gives 1 again if at least one ignore-group operation ran, but stays
		// 2 if every operation was skipped or there were none.
		int tokenStatus = 1;
		if(!isValidateToken){
			tokenStatus += 1;
		}
		if(!isIgnoreAll){
			if(!isValidateToken && this.isNull(token)){
				tokenStatus = 1;
			}
		}
		buffer.append("\n\t\t").append("<tokenStatus>").append(tokenStatus).append("</tokenStatus>");
		//..........结束xml文档根标签
		buffer.append("\n").append("</root>");
		
		//..........获取xml文档;
		String returnXml =  buffer.toString();
		
		//..........xml文档加密;
		String algorithm = request.getParameter("returnAlgorithm");
		// A returnAlgorithm parameter chooses the reply's chain regardless of the encryption flag;
		// otherwise encrypt(String) applies the configured flag and algorithm.
		if(this.isNull(algorithm)){
			returnXml =  this.encrypt(returnXml);
		}else{
			returnXml =  this.encrypt(returnXml , algorithm);
		}
		
		return returnXml;
	}

	/**
	 * xml组装,生成xml字符串;
	 * @param buffer - StringBuffer 暂存xml组装字符;
	 * @param operationName - String 操作名;
	 * @param operateResult - boolean 操作结果;
	 * @param resultCode - String 结果编码;
	 * @param index - int 命令在一次执行列表中的编号，0为第一个;
	 * @return String 组装生成的xml字符串;
	 */
	private String marshalOperation(StringBuffer buffer, String operationName, boolean operateResult, String resultCode, int index){
		// Appends one operation element to the shared buffer. Status is 1 on success and -1
		// otherwise, and index is the position in the requested list, so skipped operations still
		// use up their numbers.
		buffer.append("\n\t")
				.append("<operation name=\"")
					.append(operationName).append("\" status=\"")
						.append(operateResult ? 1 : -1).append("\" index=\"")//添加执行结果状态；
							.append(index).append("\">");//添加执行顺序；

			//操作成功时才输出结果集;
			if(operateResult){
				//..........获取业务配置;
				List sqlList = this.getSqlList(operationName);
				SqlBean sqlBean = null;
				//..........临时resultset;
				String tempResult = null;
				//..........循环获取resultSet
				int isize = sqlList.size();
				// Result sets come from every SQL entry marked publish, in configuration order; an
				// entry whose cached value is absent adds nothing.
				for(int i = 0; i < isize; i ++){
					sqlBean = (SqlBean) sqlList.get(i);
					if(sqlBean.isPublish()){
						tempResult = this.marshalResultSet(sqlBean);
						if(!isNull(tempResult)){
							buffer.append(tempResult);
						}
					}
				}
			}
			//..........结果编码;
			if(!isNull(resultCode)){
				// The markup built by setResultCode(String,String,int) follows the result sets and
				// is left out when blank, e.g. when the operation had no configuration.
				buffer.append(resultCode);
			}
			buffer.append("\n\t").append("</operation>");
			
		//..........返回xml
		return buffer.toString();
	}
	
	
	/**
	 * 获取结果编码;
	 * @return String 结果编码;
	 */
	public String getResultCode(){
		return resultCode;
	}
	/**
	 * 保存结果编码;
	 * @param resultCode - String 结果编码;
	 */
	public void setResultCode(String resultCode){
		this.resultCode = resultCode;
	}
	/**
	 * 生成结果编码;
	 * @param code - String 结果编码;
	 * @param message - String 结果信息;
	 * @param responseCode - 结果状态; 
	 */
	public void setResultCode(String code, String message, int responseCode){
		// The stored result code is markup, two indented child elements ready to sit inside an
		// operation element. Both code and message must be non-blank to be used; otherwise the
		// generic OPT001 pair is written, so a code without a message still reports OPT001.
		StringBuffer buffer = new StringBuffer();
		if(!isNull(code) && !isNull(message)){
			buffer.append("\n\t\t").append("<resultCode>").append(code).append("</resultCode>");
			buffer.append("\n\t\t").append("<resultMessage>").append(message).append("</resultMessage>");
		}else{
			buffer.append("\n\t\t").append("<resultCode>OPT001</resultCode>");
			buffer.append("\n\t\t").append("<resultMessage>操作结束。</resultMessage>");
		}

		this.setResultCode(buffer.toString());
	}
	
	/**
	 * resultSet组装,生成resultSet字符串;
	 * @param sqlBean - SqlBean sql配置对象;
	 * @return String 组装生成的resultSet字符串;
	 */
	private String marshalResultSet(SqlBean sqlBean){

		String cacheName = sqlBean.getCacheName();
		//..........缓存名不能为空;
		if(isNull(cacheName)){
			return null;
		}
		// The value is looked up by cache name across RequestHelper's scopes after the operation
		// has run; nothing under that name means no resultset element.
		RequestHelper requestHelper = new RequestHelper(this.getRequest());
		Object cacheValue = requestHelper.getValueFromAllScopes(cacheName);//从容器中获取cacheName对应的值;
		//..........缓存值不能为空;
		if(cacheValue == null){
			return null;
		}
		//..........统计结果totalCount;
		int totalCount = 1;
		
		// Scalars and beans count as 1, while a List or Map reports its size; e.g. three rows give
		// totalCount 3, and an empty list gives 0 with no object elements.
		if(cacheValue instanceof List){
			totalCount = ((List)cacheValue).size();
		}
		if(cacheValue instanceof Map){
			totalCount = ((Map)cacheValue).size();
		}
		
		String sqlName = sqlBean.getName();
		// The result set is named after the SQL entry, falling back to the cache name when the
		// entry has no name.
		sqlName = (isNull(sqlName))? cacheName : sqlName;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n\t\t")
			.append("<resultset ")
			   .append("name=\"").append(sqlName)
			   			.append("\" totalCount=\"").append(totalCount)//列表长度;
			   				.append("\">");
				// publish and holds are passed down unchanged to every bean, through any list or
				// map nesting.
				this.marshalObject(buffer, cacheName, cacheValue, 0, sqlBean.getPublishProperties(), sqlBean.getHoldProperties());
			buffer.append("\n\t\t").append("</resultset>");
		//..........返回xml
		return buffer.toString();
	}
	
	/**
	 * xml组装,生成xml字符串;
	 * @param buffer - StringBuffer 暂存xml组装字符;
	 * @param cacheName - String 缓存对象名;
	 * @param cacheValue - Object 缓存对象;
	 */
	private void marshalObject(StringBuffer buffer, String cacheName, Object cacheValue, int rowIndex, String publish, String holds){

		// Strings and the listed boxed types become one object element holding one property named
		// after the cache name or map key; Character and any other type not handled below writes
		// nothing.
		if(cacheValue instanceof String
				|| cacheValue instanceof Integer
				|| cacheValue instanceof Long
				|| cacheValue instanceof Byte
				|| cacheValue instanceof Short
				|| cacheValue instanceof Double
				|| cacheValue instanceof Boolean
				|| cacheValue instanceof Float){

			buffer.append("\n\t\t\t")
				.append("<object ")
				   .append("rowIndex=\"").append(rowIndex).append("\"")
				.append(">");

				// Each "]]>" in the text is split across two CDATA sections so the value cannot
				// close the section early, e.g. "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>",
				// which still reads back as "a]]>b".
				buffer.append("\n\t\t\t\t")
					.append("<property name=\"").append(cacheName).append("\">")
					.append("<![CDATA[").append(String.valueOf(cacheValue).replace("]]>", "]]]]><![CDATA[>")).append("]]>")
					.append("</property>");

			buffer.append("\n\t\t\t").append("</object>");

		}
		if(cacheValue instanceof AbstractBean){
			AbstractBean tempBean = (AbstractBean)cacheValue;
			// The bean renders itself from its row index and the publish and hold property lists.
			buffer.append(tempBean.toPublish(rowIndex, publish, holds));
		}
		if(cacheValue instanceof List){
			List tempList = (List)cacheValue;
			int isize = tempList.size();
			for(int i = 0; i < isize ; i ++){
				// Each element is rendered with its list position as rowIndex; a nested list
				// restarts the count at 0 for its own elements.
				this.marshalObject(buffer, cacheName, tempList.get(i), i, publish, holds);
			}
		}
		if(cacheValue instanceof Map){
			
			Map tempMap = (Map)cacheValue;
			Set set = tempMap.keySet();
			Iterator it = set.iterator();
			Object key = null;
			Object value = null;
			int rowCount = 0;
			while(it.hasNext()){
				key = it.next();
				value = tempMap.get(key);
				// Each entry is rendered with its key's toString as the name and an iteration
				// counter as rowIndex, so rows follow the map's own iteration order, which a
				// HashMap does not fix.
				this.marshalObject(buffer, key.toString(), value, rowCount, publish, holds);
				rowCount++;
			}
			return;
		}
	}
	
	/**
	 * 获取业务配置;
	 * @param operationName - String 操作名;
	 * @return List - sqlBeans;
	 */
	protected List getSqlList(String operationName){

		// Both repositories are queried; a v1 configuration takes precedence when both know the
		// name, and null is returned when neither does.
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);
		
		
		if(operationBean == null && operationV2Bean == null){
			return null;
		}
		if(operationBean != null){
			return operationBean.getSqlBeanList();
		}else if(operationV2Bean != null){
			// For a v2 configuration, the SQL lists of all its methods are joined in method order
			// into a new list; a missing method list gives an empty list.
			List sqlList = new ArrayList();
			
			List tempList = null;
			
			List methodList = null;
			
			methodList = operationV2Bean.getMethodBeanList();
			
			MethodV2Bean methodBean = null;
			
			if(methodList == null){
				return sqlList;
			}
			int isize = methodList.size();
			for(int i = 0; i < isize; i ++){
				methodBean = (MethodV2Bean)methodList.get(i);
				tempList = methodBean.getSqlList();
				if(tempList != null){
					sqlList.addAll(tempList);
				}
			}
			return sqlList;
		}else{
			return null;
		}
	}
	
	/**
	 * 设置传入参数;
	 * @param parametersMap - Map 参数列表;
	 */
	protected void setParams2Request(Map parametersMap){
		// Each entry becomes a request attribute under the same key; attributes set for earlier
		// operations in the batch remain on the request unless a later map reuses the key.
		HttpServletRequest request = this.getRequest();
		if(request == null || parametersMap == null){
			return;
		}
		Set set = null;
		Iterator it = null;
		String property = null;
		set = parametersMap.keySet();
		it = set.iterator();
		while(it.hasNext()){
			property = (String)it.next();
			request.setAttribute(property,parametersMap.get(property));
		}
	}
	
	/**
	 * 执行的业务;
	 * @param operationName - String 操作名;
	 * @return boolean;
	 */
	protected boolean exeBusiness(String operationName){
		// Returns false without touching the result code when neither repository knows the name;
		// when both do, the v2 executor runs.
		OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationName);
		OperationBean operationBean = OperationConfigRepository.getOperationConfig(operationName);
		if(operationBean == null && operationV2Bean == null){
			return false;
		}
		boolean operateResult = false;
		// The operation name is set as both the operation and the operationId attribute before the
		// executor receives the same request and response.
		this.getRequest().setAttribute("operation",operationName);
		this.getRequest().setAttribute("operationId",operationName);
		if(operationV2Bean != null){//执行版本2配置文件业务;
			ExecuteV2Business executeBusiness = new ExecuteV2Business();
			executeBusiness.execute(this.getRequest(), this.getResponse());
			// Success, code, message and response code are copied from the executor after it runs;
			// the code and message become markup through setResultCode.
			operateResult = executeBusiness.isSuccess();
			//..........设置结果编码信息;
			this.setResultCode(executeBusiness.getResultCode()
								, executeBusiness.getResultMessage()
									, executeBusiness.getResponseCode());
			this.setResponseCode(executeBusiness.getResponseCode());
		}else if(operationBean != null){
			ExecuteBusiness executeBusiness = new ExecuteBusiness();
			executeBusiness.execute(this.getRequest(), this.getResponse());
			operateResult = executeBusiness.isSuccess();
			//..........设置结果编码信息;
			this.setResultCode(executeBusiness.getResultCode()
					, executeBusiness.getResultMessage()
								, executeBusiness.getResponseCode());
			this.setResponseCode(executeBusiness.getResponseCode());
		}
		return operateResult;
	}
	
	/**
	 * 获取第index个参数;
	 * @param index - int 命令在一次执行列表中的编号，0为第一个;
	 * @return Map;
	 */
	protected Map getParamsMap(int index){
		// Returns null for a missing or empty list and for an index past its end, i.e. when fewer
		// parameter maps than operations were parsed.
		List<Map<String,String[]>> paramsMapList = this.getOperationParamsMapList();
		if(paramsMapList  == null || paramsMapList.isEmpty()){
			return null;
		}
		int size = paramsMapList.size();
		if(index >= size){
			return null;
		}
		
		Map<String,String[]> mapTemp = paramsMapList.get(index);
		return mapTemp;
	}
	
	/**
	 * 获取数据库操作对象bean;
	 * @return OperationBean operationBean;
	 */
	public OperationBean getOperationBean() {
		return operationBean;
	}
	/**
	 * 保存数据库操作对象bean;
	 * @param operationBean;
	 */
	public void setOperationBean(OperationBean operationBean) {
		this.operationBean = operationBean;
	}
	/**
	 * 获取传入参数Map;
	 * @return Map parametersMap;
	 */
	public Map getParametersMap() {
		return parametersMap;
	}
	/**
	 * 保存传入参数Map;
	 * @param parametersMap;
	 */
	public void setParametersMap(Map parametersMap) {
		this.parametersMap = parametersMap;
	}
	
	/**
	 * 数据库连接与操作;
	 * @param operationBean;
	 * @param parametersMap 传入的参数Map;
	 * @return ResultBean 数据库处理结果对象bean;
	 */
	protected ResultBean dbOperator(OperationBean operationBean, Map parametersMap, boolean isMapResult){

		// Delegates to a fresh DBTool on each call, passing the configuration, parameters and
		// isMapResult through unchanged.
		DBTool dbTool = new DBTool();
		return dbTool.execute(operationBean, parametersMap, isMapResult);
	}
	
	/**
	 * 获取HttpServletRequest对象;
	 * @return HttpServletRequest;
	 */
	public HttpServletRequest getRequest() {
		return request;
	}
	/**
	 * 设置HttpServletRequest对象;
	 * @param request;
	 */
	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
	
	/**
	 * 获取HttpServletResponse对象;
	 * @return HttpServletResponse;
	 */
	public HttpServletResponse getResponse() {
		return response;
	}
	/**
	 * 设置HttpServletResponse对象;
	 * @param response;
	 */
	public void setResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	/**
	 * 检测字符串是否为空的工具方法;
	 * @param value String;
	 * @return boolean true 空， false 非空;
	 */
	public boolean isNull(String value){
		// Whitespace-only strings count as empty, e.g. "  " gives true, so a parameter made of
		// spaces is treated as missing wherever this check is used.
		if(value == null || "".equals(value.trim())){
			return true;
		}
		return false;
	}
	
	/**
	 * test;
	 * @param args String[];
	 */
	public static void main(String[] args){
		
		String params = "<root>                                                                   <operation name=\"getAliPayInfo\">                                         <param name=\"userId\">                                                    <![CDATA[28989]]>                                                    </param>                                                               <param name=\"proType\">                                                   <![CDATA[1]]>                                                        </param>                                                               <param name=\"subjectId\">                                                 <![CDATA[1]]>                                                        </param>                                                               <param name=\"packId\">                                                    <![CDATA[2]]>                                                        </param>                                                             </operation>                                                           <passport>                                                               <userId>                                                                 28989                                                                </userId>                                                              <token>                                                                  TOKEN_PLACEHOLDER     </token>                                                             </passport>                                                          </root>                                                                ";
		
		List<String> operationList = new ArrayList<String>();
		List<Map<String,String[]>> paramsMapList = new ArrayList<Map<String,String[]>>();
		Map<String, String[]> passPortMap = new HashMap<String, String[]>();
		// Parses the raw sample with no decoding step, unlike parserParams, and prints only the
		// collected parameter maps.
		PublishXml.parserXml(operationList, paramsMapList,passPortMap,params);
		System.out.println("decrypt:\n" + paramsMapList );

	}

	
}
