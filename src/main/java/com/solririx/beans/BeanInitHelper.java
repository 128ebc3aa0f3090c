/*
 * Fills an object's own declared fields from either a JDOM element tree or a Map, the reverse of
 * the formatter's XML and map output. Each initBean variant checks its inputs, records in
 * INIT_TYPE which kind of source it was given, and calls initializer. initializer asks getValue
 * for every field, and getValue uses INIT_TYPE to choose the XML or the Map lookup. INIT_TYPE is
 * instance state, so initBean must set it before initializer runs.
 */
package com.solririx.beans;

import com.solririx.utils.JTypeUtils;
import com.solririx.utils.XMLUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class BeanInitHelper {
	
	private static int STRING = 1;
	private static int XML = 2; //从XML元素中取值
	private static int MAP = 3;//从map中取值
	private int INIT_TYPE = -1;//此值的类型，由XML或MAP决定
	
	
	public void initBean(Object bean, Element elementBean) {
		if(elementBean == null || bean == null) {
			return;
		}
		
		// The element must be named exactly like the bean's simple class name, e.g. <RequestBean>
		// for class RequestBean; otherwise nothing is set.
		if(!elementBean.getName().equals(bean.getClass().getSimpleName())) {
			return;
		}
		
		this.INIT_TYPE = XML;
		initializer(bean, elementBean);
	}
	
	/**
	 * 把xmlBean的值，赋值到当前对象的属性上。xmlBean的格式为：
	 * <pre>
	 * &lt;var_name&gt;values&lt;/var_name&gt;
	 * </pre>
	 * 方法根据每个属性名，寻找相应的标签
	 * 
	 * @param xmlBean 要赋值到本对象属性上xml bean
	 */
	public void initBean(Object bean, String xmlBean) {
		if(xmlBean == null || bean == null) {
			return;
		}
		// Unlike the Element overload, this one does not check the root name; getXMLValue instead
		// searches downward for an element named like the bean.
		Document doc = XMLUtil.changeXmlString2Document(xmlBean);
		if(null == doc) {
			System.out.println("doc == null");
			return;
		}
		Element root = XMLUtil.getRootElement(doc);
		if(null == root) {
			System.out.println("root == null");
			return;
		}
		
		this.INIT_TYPE = XML;
		initializer(bean, root);
	}
	
	/**
	 * 把mapBean的值，赋值到当前对象的属性上。mapBean的格式为KEY-VALUE
	 * 
	 * @param mapBean 要赋值到本对象属性上MAP
	 */
	public void initBean(Object bean, Map mapBean) {
		if(mapBean == null || bean == null) {
			return;
		}
		
		this.INIT_TYPE = MAP;
		initializer(bean, mapBean);
	}
	
	
	
	
    public static void main(String[] args) {
    	// Parses a sample RequestBean document and prints its root name and the first infoType
    	// value, exercising the XMLUtil lookups that getXMLValue relies on.
    	String xmlString = "<RequestBean>" +
    					"\t\t<infoType>infoType_value</infoType>" +
    					"\t\t<portal>portal_value</portal>" +
    					"\t\t<column>column_value</column>" +
    					"\t\t<infoId>infoId_value</infoId>" +
    					"\t\t<isTop>isTop_value</isTop>" +
    					"\t\t<isIndex>isIndex_value</isIndex>" +
    					"\t\t<isRecommend>isRecommend_value</isRecommend>" +
    					"\t\t<isColRecmd>isColRecmd_value</isColRecmd>" +
    					"\t\t<isLock>isLock_value</isLock>" +
    					"\t\t<pubState>pubState_value</pubState>" +
    					"\t\t<order1>order1_value</order1>" +
    					"\t\t<order2>order2_value</order2>" +
    					"\t\t<order3>order3_value</order3>" +
    					"\t\t<startRow>startRow_value</startRow>" +
    					"\t\t<endRow>endRow_value</endRow>" +
    					"\t\t<keyword>keyword_value</keyword>" +
    					"</RequestBean>";
    	Document doc = XMLUtil.changeXmlString2Document(xmlString);
    	if(null == doc) {
    		System.out.println("doc == null");
    		return;
    	}
    	Element root = XMLUtil.getRootElement(doc);
    	if(null == root) {
    		System.out.println("root == null");
    		return;
    	}
    	System.out.println(root.getName());
    	List list = XMLUtil.getElements(root, "infoType");
    	if(null == list || list.size() == 0) {
    		System.out.println("list==null||list.size()==0");
    		return;
    	}
    	Element el = (Element)list.get(0);
    	System.out.println(el.getValue());
	}
    
    
    
    private void initializer(Object bean, Object values) {
		if(bean == null) {
			return;
		}
		
		String beanName = bean.getClass().getSimpleName();
		Object value = null;
		Field[] fields = bean.getClass().getDeclaredFields();
		boolean accessibleFlag = false;
		int size = fields.length;
		for(int i=0; i<size; i++) {
			try{
				
				// A null value, from a missing tag or key, leaves the field as it was.
				value = getValue(beanName, fields[i].getName(), values); 
				if(value != null) {
					accessibleFlag = false;
					if(!fields[i].isAccessible()) {
						// Here accessibleFlag records that access was opened, so it is closed
						// again below only in that case.
						accessibleFlag = true;
						fields[i].setAccessible(true);
					}
					
					// JTypeUtils.parserValue converts the raw value using the field's type name
					// before set; a failed conversion or set throws, is printed, and only that
					// field is skipped.
					value = JTypeUtils.parserValue(fields[i].getType().getName(),value);
					fields[i].set(bean, value);
					
					if(accessibleFlag) {
						fields[i].setAccessible(false);
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    private Object getValue(String beanName, String varName, Object values) {
    	if(this.INIT_TYPE == XML) {
    		return getXMLValue(beanName, varName, values);
    	}
    	
    	if(this.INIT_TYPE == MAP) {
    		return getMapValue(beanName, varName, values);
    	}
    	
    	return null;
    }
    
    /**
	 * 用于获取xml中相应字段的值。XML标签名和bean名相同。
	 * @param beanName bean名字由 bean.getClass().getSimpleName()返回。
	 * @param varName 字段名
	 * @param values xml格式的bean元素
	 * @return 返回varName标签的值；如果没有找到任何值返回null
	 */
	protected Object getXMLValue(String beanName, String varName, Object values) {
		Element element = (Element) values; 
		String elName = element.getName();
		//在顶层XMLBean中找与beanName同名的标签
		while(!beanName.equals(elName)) {
			element = XMLUtil.getElement(element, beanName);
			if(element==null) {
				return null;
			}
			elName = element.getName();
		}
		return XMLUtil.getElementValue(element, varName);
	}
	
	/**
	 * 用于在MAP中相应字段的值。
	 * @param beanName bean名字由 bean.getClass().getSimpleName()返回。
	 * @param varName 字段名
	 * @param values Map格式的bean
	 * @return 返回varName对应的值；如果没有找到任何值返回null
	 */
	protected Object getMapValue(String beanName, String varName, Object values) {
		// beanName is not used: keys must equal field names exactly, and a key mapped to null is
		// treated as absent.
		return ((Map)values).get(varName);
	}
}
