/*
 * Contract between ExecuteBusiness and a business class it loads by name: ExecuteBusiness passes
 * in the operation config, request and response through the setters, calls invoke for the forward
 * target, then reads isSuccess, the result code, the result message and the response code back.
 */
package com.solririx.business;

import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.ResultBean;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface BusinessExecutorApi {

	/**
	 * 业务方法控制方法
	 * 
	 * @return String, 返回跳转的URL
	 */
	String invoke();

	/* 数据库操作方法 */

	ResultBean doDBOperate();

	/**
	 * Overloads add an optional model name, a hidden flag, or both; what they change is up to the
	 * implementing class.
	 */
	ResultBean doDBOperate(final String modelName);

	ResultBean doDBOperate(final boolean isHidden);

	ResultBean doDBOperate(final String modelName, final boolean isHidden);

	/* get set 方法 */

	OperationBean getOperationBean();

	HttpServletRequest getRequest();

	HttpServletResponse getResponse();

	void setOperationBean(OperationBean _operationBean);

	void setRequest(HttpServletRequest _req);

	void setResponse(HttpServletResponse _resp);

	Map getParametersMap();

	void setParametersMap(Map map);

	boolean isSuccess();

	String getResultCode();

	void setResultCode(String resultCode);

	String getResultMessage();

	void setResultMessage(String resultMessage);

	void setPublishMessage(String key, String value);

	String getPublishParamter(String key);

	String[] getPublishParamterValues(String key);

	void setPublishMessage(String key, String value, int flag);

	int getResponseCode();

	void setResponseCode(int responseCode);

}
