/*
 * Holds a target address and a shared HttpClientUtil. get puts the Base64 form of the params into
 * the URL query, while post sends it as a request attribute. Both decode the reply by URL-decoding
 * and then Base64-decoding it.
 */
package com.solririx.receive;

import com.solririx.utils.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import tools.tool;

/**
 * Sends params Base64-encoded to address and returns the reply, URL-decoded first and then
 * Base64-decoded.
 */
public class HttpConnector {
	/**
	 * One client is reused for every call, so attributes set through setAttribute or post go to
	 * the same object.
	 */
	private HttpClientUtil requestClient = new HttpClientUtil();
	private String address = null;
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	public boolean isNull(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		
		return false;
	}

	public void print(String message) {
		System.out.println(message);
	}
	
	public String get(String params) {
		if (isNull(params)) {
			print("请求参数params为空");
		}
		
		System.out.println("params:" + params);
		// Line breaks and tabs are removed before and after encoding, so the query value carries
		// none.
		params = params.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
		
		//对参数进行编码
		String cryptParams = tool.base64Encode(params);
		if (isNull(cryptParams)) {
			print("请求参数crypt为空");
		}
		
		cryptParams = cryptParams.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
		
		//构造请求的参数
		String requestUrl = getAddress();
		// An address that already has a query string gets &, otherwise ?; for example, a?x=1
		// becomes a?x=1&params=....
		if (requestUrl != null && requestUrl.indexOf("?") != -1) {
			requestUrl += "&";
		}else {
			requestUrl += "?";
		}
		
		// URL-encoding as UTF-8 escapes the Base64 characters +, / and =, so they survive in the
		// query.
		requestUrl += "params="+java.net.URLEncoder.encode(cryptParams, java.nio.charset.StandardCharsets.UTF_8);
		
		//发起请求
		String returnValue = requestClient.doGet(requestUrl);
		
		//对返回数据进行解码
		returnValue = tool.urlDecode(returnValue);
		returnValue = tool.base64Decode(returnValue);
		return returnValue;
	}

	Map<String, String> paramsMap = new HashMap<String, String>();
	
	public void setAttribute(String name,String value) {
		requestClient.setAttribute(name, value);
	}
	public String post(String params) {
		if (isNull(params)) {
			print("请求参数params为空");
		}
		//对参数进行编码
		String crypt = tool.base64Encode(params);
		if (isNull(crypt)) {
			print("请求参数crypt为空");
		}
		// Besides the encoded params, the request names base64 as the decoding the server should
		// apply and url,base64 as the encoding of the result.
		requestClient.setAttribute("params", crypt);
		
		// 设置请求时服务器参数解码方式
		requestClient.setAttribute("parserAlgorithm","base64");
		// 设置结果的编码方式
		requestClient.setAttribute("returnAlgorithm","url,base64");
		
		//构造请求的参数
		String requestUrl = getAddress();
		
		//发起请求
		String returnValue = requestClient.doPost(requestUrl);
		
		//对返回数据进行解码
		returnValue = tool.urlDecode(returnValue);
		// The reply is URL-decoded just above and then Base64-decoded here, in the order named in
		// returnAlgorithm.
		returnValue = tool.base64Decode(returnValue);
		return returnValue;
	}
	
	public static void main(String[] args) {
	}
}
