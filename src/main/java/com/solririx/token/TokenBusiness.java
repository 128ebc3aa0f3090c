/*
 * Decides whether a user's authorization token passes, using settings fetched through
 * tool.getProperty with the token config name. validate consults the VALIDATE_TOKEN_ON switch,
 * read once at class load; when it is off every pair passes, otherwise the check goes to a
 * TokenApi built from a configured class name and cached statically. isIgnore separately reports
 * whether an operation appears in a comma-separated ignore list, also cached. validate and
 * isIgnore are synchronized, and the private loaders run only inside them.
 */
package com.solririx.token;

import java.util.HashMap;
import java.util.Map;

import tools.tool;

public class TokenBusiness {
	private static final String TOKEN_CONFIG_FILE = "token.properties";

	/**
	 * Stays null until the configured class yields a TokenApi; failures are not cached, so every
	 * later call retries creation.
	 */
	private static TokenApi  tokenBusinessInstance = null;

	
	/**
	 * Used as a set, with each name mapped to itself; it stays empty when the property is blank,
	 * so the property is re-read on every call.
	 */
	private static Map<String,String> ignoreOperationMap = new HashMap<> ();
	
	private static final String	VALIDATE_TOKEN_ON = tool.getProperty(TOKEN_CONFIG_FILE,
															"VALIDATE_TOKEN_ON");
	
	// Lazily creates the TokenApi implementation named by TOKEN_IMPL_CLASS
	private static TokenApi getTokenBusinessInstance(){
		if(tokenBusinessInstance != null){
			return tokenBusinessInstance;
		}
		
		String tokenImplClass = tool.getProperty(TOKEN_CONFIG_FILE,
				"TOKEN_IMPL_CLASS");
		if(tokenImplClass == null || "".equals(tokenImplClass.trim())){
			return tokenBusinessInstance;
		}
		
		Object obj = tool.createInstance(tokenImplClass);
		if(obj != null && obj instanceof TokenApi){
			tokenBusinessInstance = (TokenApi)obj;
		}else{
			return tokenBusinessInstance;
		}
		return tokenBusinessInstance;
		
	}
	
	private static synchronized boolean isValidateToken(){
		// Only null or "false" (any case, surrounding spaces ignored) turns checking off; any
		// other value, such as "no", leaves it on.
		if(VALIDATE_TOKEN_ON == null || "false".equalsIgnoreCase(VALIDATE_TOKEN_ON.trim())){
			System.out.println("------------------------->isValidateToken:false,VALIDATE_TOKEN_ON="+VALIDATE_TOKEN_ON);
			return false;
		}
		System.out.println("------------------------->isValidateToken:true,VALIDATE_TOKEN_ON="+VALIDATE_TOKEN_ON);
		return true;
	}
		
	
	private static Map<String, String> getIgnoreOperationMap(){
		
		
		if(!ignoreOperationMap.isEmpty()){
			return ignoreOperationMap;
		}
	
		String ignoreOperation = tool.getProperty(TOKEN_CONFIG_FILE,"IGNORE_VALIDATE_OPERATION");
		if(ignoreOperation == null || "".equals(ignoreOperation.trim())){
			
			return ignoreOperationMap ;
		}
		
		// Names are not trimmed: "a, b" stores "a" and " b", so isIgnore("b") returns false.
		if(ignoreOperation.indexOf(",") != -1){
			String[] operationList = ignoreOperation.split(",");
			for(int i = 0; i < operationList.length; i ++){
				System.out.println("--------------------operation="+operationList[i]);
				ignoreOperationMap.put(operationList[i], operationList[i]);
			}
		}else{
			ignoreOperationMap.put(ignoreOperation,ignoreOperation);
		}
		return ignoreOperationMap;

	}
	
	public static synchronized boolean isIgnore(String operation)
	{
		Map<String, String> operationMap = getIgnoreOperationMap();
		// Exact, case-sensitive match against the stored names.
		if(operationMap.get(operation) != null){
			return true;
		}
		return false;
	}
	

	public static synchronized boolean validate(String userId, String authorization) {
		if (!isValidateToken()) {
			return true;
		}
		TokenApi api = getTokenBusinessInstance();
		// With checking on but no usable implementation, every token is rejected.
		if (api == null) {
			return false;
		}
		return api.isValidate(userId, authorization);
	}
	
	public static void main(String[] args) {}
	
}
