/*
 * Builds up a batch of operations and their parameters, then holds results by position.
 * setOperation must come first: it records the operation name and appends a fresh parameter map
 * that later setParameter calls fill, each name keeping a list of values in call order. Results
 * are looked up by operation index and name through getResult and printed with showResult. clear
 * empties every nested list and map and resets the current operation, so a new batch can start.
 */
package com.solririx.receive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceConnectorImpl {
	
	/**
	 * operationsList and paramsMapList grow together in setOperation, so index i of one matches
	 * index i of the other.
	 */
	private List<String> operationsList = new ArrayList<String>();
	private List<Map<String,List<String>>> paramsMapList = new ArrayList<Map<String,List<String>>>();
	private List<Map<String,List<Map<String,String>>>> resultsMapList = 
			new ArrayList<Map<String,List<Map<String,String>>>>();


	public List<Map<String, List<Map<String, String>>>> getResultsMapList() {
		return resultsMapList;
	}
	/**
	 * The list is stored, not copied, so clear later empties the caller's list and its maps as
	 * well.
	 */
	public void setResultsMap(List<Map<String, List<Map<String, String>>>> resultsMapList) {
		this.resultsMapList = resultsMapList;
	}

	// 注意默认值
	private Map<String,List<String>> currentParamsMap = new HashMap<String,List<String>>();
	// 注意默认值
	private String crrentOperation = null;

	public String getCrrentOperation() {
		return crrentOperation;
	}
	public void setCrrentOperation(String crrentOperation) {
		this.crrentOperation = crrentOperation;
	}

	/**
	 * Returns null when index is past the end, the list is null, the entry at index is null, or
	 * name has no entry.
	 */
	public List<Map<String,String>> getResult(int index,String name) {
		int size=resultsMapList==null?0:resultsMapList.size();
		if (index >= size) {
			return null;
		}
		
		Map<String,List<Map<String,String>>> result = resultsMapList.get(index);
		if (result == null) {
			return null;
		}

		return result.get(name);
	}
	public boolean isNull(String str) {
		if (str == null || "".equals(str.trim())) {
			return true;
		}
		
		return false;
	}
	/**
	 * Prints text like {[a:1],[b:2]} for each entry. Blank keys are skipped and blank values are
	 * written as empty. A null entry would throw.
	 */
	public void showResult(List<Map<String,String>> resultList) {
		if (resultList == null) {
			return;
		}
		
		StringBuffer object = null;
		Map<String,String> map = null;
		String key=null;
		String value=null;
		int count=0;
		int isize = resultList.size();
		for (int i=0;i<isize;i++) {
			object = new StringBuffer();
			
			map = resultList.get(i);
			Set set = map.keySet();
			count = 0;
			object.append("{");
			for (Iterator it=set.iterator();it.hasNext();) {
				key = (String)it.next();
				if (isNull(key)) {
					continue;
				}
				
				value = map.get(key);
				value = (isNull(value)?"":value);
				// 通过key获得value
				object.append(count>0?",":"")
					.append("[")
					.append(key)
					.append(":")
					.append(value)
					.append("]");
				
				// count places a comma before every printed pair after the first, and blank keys
				// do not advance it.
				count++;
			}
			
			object.append("}\n");
			System.out.print(object);
		}
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}

	private String userId = null;
	private String token = null;
	private String requestUrl = "http://localhost:8080/hzsz/publisher";
	
	/**
	 * Inner lists are emptied before their maps, so any reference a caller kept, such as one from
	 * getResult or getResultsMapList, also sees empty data. Setting crrentOperation to null makes
	 * setParameter ignore calls until the next setOperation.
	 */
	public void clear() {
		operationsList.clear();

		Map<String, List<String>> tempMap = null;
		List<String> listParams = null;
		String key = null;
		int size = paramsMapList.size();
		for (int i=0;i<size;i++) {
			tempMap = paramsMapList.get(i);
			if (tempMap == null) {
				continue;
			}

			// 迭代下的每个值是一组数据
			Set tempSet = tempMap.keySet();
			Iterator tempIt = tempSet.iterator();
			if (tempIt == null) {
				continue;
			}

			while(tempIt.hasNext()) {
				key =(String)tempIt.next();

				listParams = tempMap.get(key);

				if (listParams == null) {
					continue;
				}

				listParams.clear();
			}
			
			tempMap.clear();
		}
		paramsMapList.clear();

		Map<String, List<Map<String, String>>> tempResultMap = null;
		List<Map<String, String>> tmpList = null;
		
		size = resultsMapList.size();
		for (int i=0;i<size;i++) {
			tempResultMap = resultsMapList.get(i);
			if (tempResultMap == null) {
				continue;
			}

			// 迭代下的每个值是一组数据
			Set tempSet = tempResultMap.keySet();
			Iterator tempIt = tempSet.iterator();
			if (tempIt == null) {
				continue;
			}

			while(tempIt.hasNext()) {
				key =(String)tempIt.next();

				tmpList = tempResultMap.get(key);

				if (tmpList == null) {
					continue;
				}

				tmpList.clear();
			}
			
			tempResultMap.clear();
		}
		resultsMapList.clear();
		
		currentParamsMap.clear();
		
		crrentOperation = null;
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * A blank name is ignored and keeps the previous operation current. Otherwise, a new map is
	 * made current and appended, so earlier operations' parameters stay untouched.
	 */
	public void setOperation(String operation) {
		if (isNull(operation)) {
			return;
		}
		
		crrentOperation = operation;

		// 保存操作
		operationsList.add(operation);
		// 为新操作创建新的参数map
		currentParamsMap = new HashMap<String,List<String>>();

		// 将参数表压入主参数表
		paramsMapList.add(currentParamsMap);
	}	
	
	/**
	 * Ignored until setOperation has set a current operation, or when name is blank. The names
	 * userId and token also update the matching fields, and every value, null included, is
	 * appended to that name's list.
	 */
	public void setParameter(String name,String value) {
		if (isNull(crrentOperation) || isNull(name)) {
			return;
		}
		
		if (currentParamsMap == null) {
			currentParamsMap = new HashMap<String,List<String>>();
		}
		
		if ("userId".equals(name)) {
			this.setUserId(value);
		}
		if ("token".equals(name)) {
			this.setToken(value);
		}
		
		List<String> valueList = currentParamsMap.get(name);
		if (valueList == null) {
			valueList = new ArrayList<String>();
			
			currentParamsMap.put(name, valueList);
		}
		
		// 将值加入名为name的值列表
		valueList.add(value);
	}
	
	/**
	 * The operation argument is not read; the value goes to whichever operation setOperation last
	 * made current.
	 */
	public void setParameter(String operation,String name,String value) {
		if (isNull(name)) {
			return;
		}
		
		setParameter(name,value);
	}
}
