/*
 * Turns JSON request text into plain Java maps, lists and String arrays. parseJson and
 * decodeJSONObject walk a json-lib tree recursively and copy it into nested HashMaps. parserJson
 * expects a passport object and a requests array, and fills three caller-supplied containers with
 * the token and user id, the operation names, and one parameter map per operation that has params.
 * Values are first collected into lists, then converted to String[] in a second pass over the same
 * maps. Parsing prints keys and values to standard output as it goes.
 */
package com.solririx.publish.json;

import com.solririx.utils.XMLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;

import org.jdom.Document;
import org.jdom.Element;

public class PublishJson {
	/**
	 * Runs parseJson on a sample with two request entries and prints the result; array elements
	 * are merged into one map, so only the second entry's operation value survives.
	 */
	public static void main(String[] args) {
		String json = "{                                    "
				+ "	\"passport\":{                     "
				+ "		\"userId\":\"\",               "
				+ "		\"token\":\"\"                 "
				+ "	},                                 "
				+ "	\"request\":[                      "
				+ "		{                              "
				+ "			\"operation\":\"name1\",   "
				+ "			\"params\":[               "
				+ "				{\"name1\":\"value1\"},"
				+ "				{\"name2\":\"value2\"},"
				+ "				{\"name3\":\"value3\"},"
				+ "				{\"name4\":\"value4\"},"
				+ "				{\"name5\":\"value5\"} "
				+ "			]                          "
				+ "		},                             "
				+ "		{                              "
				+ "			\"operation\":\"name2\",   "
				+ "			\"params\":[               "
				+ "				{\"name1\":\"value1\"},"
				+ "				{\"name2\":\"value2\"},"
				+ "				{\"name3\":\"value3\"},"
				+ "				{\"name4\":\"value4\"},"
				+ "				{\"name5\":\"value5\"} "
				+ "			]                          "
				+ "		}                              "
				+ "	]                                  "
				+ "}                                    ";
		Map map = parseJson(json);
		System.out.println("map:" + map);
		
	}

	/**
	 * Configures json-lib to map objects to Map and arrays to List, parses js, then copies the
	 * parsed tree into a new HashMap through decodeJSONObject.
	 */
	public static Map parseJson(String js) {
		Map map = new HashMap();
		JsonConfig jc = new JsonConfig();
        jc.setClassMap(map);
        jc.setRootClass(Map.class);
        jc.setArrayMode(JsonConfig.MODE_LIST);

		JSONObject jobj = JSONObject.fromObject(js, jc);
		decodeJSONObject(jobj, map);
		return map;
	}

	/**
	 * Recursively copies jsonObj into map: each object key becomes an entry, nested objects and
	 * arrays become nested HashMaps, and anything else is stored as is; a null jsonObj, or one
	 * that is neither object nor array, leaves map unchanged.
	 */
	public static void decodeJSONObject(Object jsonObj, Map map) {
		if (jsonObj == null) {
			return;
		}
		if (jsonObj instanceof JSONObject) {
			JSONObject json = (JSONObject) jsonObj;
			Iterator<String> keys = json.keys();
			String key;
			Object o;
			JSONObject jo = null;
			while (keys.hasNext()) {
				key = keys.next();
				o = json.get(key);
				System.out.println("key:" + key + ",value:" + o);
				if (o instanceof JSONObject) {
					jo = (JSONObject)o;
					// A nested object with no keys adds no entry at all, not even an empty map.
					if (jo.keySet().size() > 0) {
						Map tempMap = new HashMap();
						map.put(key, tempMap);
						decodeJSONObject(jo, tempMap);
					}
				} else if (o instanceof JSONArray) {
					// An array becomes one map holding all its elements' keys, so later elements
					// overwrite earlier ones; [{a:1},{a:2},{b:3}] becomes {a=2, b=3}.
					Map tempMap = new HashMap();
					map.put(key, tempMap);
					decodeJSONObject(o, tempMap);
				} else {
					map.put(key, o);
				}
			}
		}

		if (jsonObj instanceof JSONArray) {
			JSONArray json = (JSONArray) jsonObj;
			Object o = null;
			for (int i = 0; i < json.size(); i++) {
				o = json.get(i);
				// Scalar array elements are only printed and never stored.
				if (o instanceof JSONObject || o instanceof JSONArray ) {
					decodeJSONObject(o,map);
				}else {
					System.out.println("o:" + o);
				}
			}
		}
	}

	// 解析约定格式的json
	public static void parserJson(List<String> operationList,List<Map<String,String[]>> paramsMapList,Map<String,String[]> passPortMap, String params) {
		if (params != null) {
			// Line breaks and tabs are removed before parsing; null params is passed on unchanged.
			params = params.replaceAll("(\r\n|\r|\n|\n\r|\t)", "");
		}
		 
		// 获取请求内容
		JSONObject jsonObj = JSONObject.fromObject(params);
		if (jsonObj == null || jsonObj.isNullObject()) {
			System.out.println("jsonObj==null");
			return;
		}
		
		// 解析passport
		JSONObject passportJsonObj = jsonObj.getJSONObject("passport");
		if (passportJsonObj != null ) {
			String value = passportJsonObj.optString("token");
			value = (value==null?"":value);
			// Each passport value is stored as a one-element array; the JSON key user_id is stored
			// under userId, and an absent key yields an empty string from optString.
			passPortMap.put("token",new String[]{value});
			
			value = passportJsonObj.optString("user_id");
			value = (value==null?"":value);
			passPortMap.put("userId",new String[]{value});
		}
		// 取出请求列表requests
		JSONArray operationJsonArray =  jsonObj.optJSONArray("requests");
		if (operationJsonArray == null) {
			System.out.println("operationJsonArray==null");
			return;
		}

		// 解析requests
		Object oarray = null;
		JSONObject tempJsonObj = null;
		JSONObject paramsJsonObj = null;
		String value = null;
		JSONArray paramsJsonArray = null;
		
		List<String> paramsValues = null;
		Map opParams = null;
		
		int size = operationJsonArray.size();
		for (int i=0;i<size;i++) {
			oarray = operationJsonArray.get(i);
			if (oarray != null && (oarray instanceof JSONObject)) {
				tempJsonObj = (JSONObject)oarray;
				value = tempJsonObj.optString("operation");
				// Entries without a non-blank operation are skipped; an operation whose params
				// array is missing or empty still joins operationList but adds no map, so the two
				// lists' positions line up only while every operation has params.
				if (!isNull(value)) {
					operationList.add(value);
					
					// 操作参数params
					paramsJsonArray = tempJsonObj.optJSONArray("params");
					if (paramsJsonArray == null || paramsJsonArray.size()==0) {
						continue;
					}
					
					opParams = new HashMap();
					paramsMapList.add(opParams);
					
					int jsize = paramsJsonArray.size();
					for (int j=0;j<jsize;j++) {
						oarray = paramsJsonArray.get(j);
						if (oarray != null && (oarray instanceof JSONObject)) {
							//定义并得到参数列表
							paramsJsonObj = (JSONObject)oarray;
							
							//循环给各个参数赋值
							Iterator<String> keys = paramsJsonObj.keys();
							String key;
							while (keys.hasNext()) {
								key = keys.next();
								//得到参数名的值
								value = paramsJsonObj.getString(key);
								System.out.println("key:" + key + ",value:" + value);
								
								//将不同的参数值按照参数名存入Arraylist,方便下面转变格式
								paramsValues = (List<String>)opParams.get(key);
								if (paramsValues == null) {
									paramsValues = new ArrayList<String>();
									opParams.put(key, paramsValues);
								}
								value = (value==null?"":value);
								paramsValues.add(value);
							}
						}
					}
				}
			}
		}
		
		// 将参数列表的格式转化为String[]
		Set set = null;
		Iterator it = null;
		String values[] = null;
		String property = null;
		// Second pass over the maps built above: each value list is replaced by a String[] in the
		// same order, so a=[1,2] becomes a={"1","2"}.
		int mapCount=paramsMapList.size();
		for (int i=0;i<mapCount;i++) {
			opParams = paramsMapList.get(i);
			set = opParams.keySet();
			it = set.iterator();
			while(it.hasNext()) {
				property=(String)it.next();
				
				// 获取值列表
				paramsValues = (List)opParams.get(property);
				if (paramsValues == null) {
					continue;
				}
				
				// 将值数组转化为String[]
				values=new String[paramsValues.size()];
				for (int j=0;j<values.length;j++) {
					values[j]=paramsValues.get(j);
				}
				
				// Replacing the value of an existing key does not change the map's structure, so
				// the key iterator stays valid.
				opParams.put(property, values);
			}
		}
	}

	/**
	 * Returns null for blank text or when XMLUtil yields no document, otherwise that document's
	 * root element.
	 */
	private static Element getRootElement(String rxml) {
		if (rxml == null || "".equals(rxml.trim())) {
			System.out.println("rxml==null");
			return null;
		}
		
		Document doc = XMLUtil.changeXmlString2Document(rxml);
		if (doc == null) {
			System.out.println("doc==null");
			return null;
		}
		
		Element root = XMLUtil.getRootElement(doc);
		System.out.println("root!==null");
		return root;
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isNull(String value) {
		if (value == null || "".equals(value.trim())) {
			return true;
		}
		
		return false;
	}
}
