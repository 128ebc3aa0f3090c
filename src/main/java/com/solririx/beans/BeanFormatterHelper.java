/*
 * Turns any object into text or a map by reflection over its class's own declared fields, in one
 * of several formats chosen by an int code. Each public to* method seeds the shared buffer field
 * with an opening fragment, sets the optional publishs and holds filters, and calls toFormat.
 * toFormat filters the fields and passes each one to formatter; the method then appends the
 * closing fragment and clears the buffer. Because buffer, publishs and holds are instance state,
 * one helper must not run two conversions at once. Filters set by one publish call also stay in
 * place for later calls that pass null.
 */
package com.solririx.beans;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import tools.tool;

public class BeanFormatterHelper {
	/**
	 * The codes only need to be distinct, since formatter compares them with == and each branch is
	 * a separate if; PUBLISH_XML is 8 and sits out of numeric order.
	 */
	private static int STRING = 1;//把bean格式化输出为String
	private static int XML = 2; //把bean格式化为XML字符串
	private static int MAP = 3;//把bean的属性转换为map
	private static int BEAN_MAP = 4;//把bean的属性转换为HibernateBean的格式，主要用根据一个bean的各属性，构建相应的hibernate map
	private static int PUBLISH = 5;//把bean格式化为flareDS 的format为XML的字符串
	private static int PUBLISH_XML = 8;
	private static int SQL = 6;//把bean格式化为flareDS 的format为"sql singleInsert,singleUpdate,singleDelete"
	private static int JSON = 7;//把bean格式化为flareDS 的format为"JSON"
	private Object buffer = null; //字符串缓冲，在格式化过程中，用于存放相关数据的格式化结果，有些数据结构适合使用StringBuffer,
								//有些适合使用Map。具体格少用哪个格式取决于应用场景，不同的场景，所用的格式可能不一样
	
	private String publishs;//指定哪些字段允许格式化，即哪些字段会出现在最终生成的数据中，如果是null，表示所有的都不过滤
	private String holds;//指定哪些字段要被过滤掉，即哪些字段不会出现在最终生成的数据中
	
	/**
	 * 判断name这个字段是否被holds指定不显示出来
	 * @param property 字段名
	 * @return 如果property这个字段是要过滤掉，不显示的，返回true；false，不过滤，显示
	 */
	private boolean isHold(String property) {
		// Matches whole names: holds "userName;" hides userName but not a field named "name".
		if(holds == null || "".equals(holds) || property == null) {
			return false;
		}
		// Splitting on runs of non-word characters lets any punctuation or space separate names,
		// e.g. "a;b, c;" gives [a, b, c], and only exact, case-sensitive names match.
		if(Arrays.asList(holds.split("\\W+")).contains(property)) {
			return true;
		}
		return false;
	}
	/**
	 * 判断name这个字段是否被publishs指定要显示出来
	 * @param property 字段名
	 * @return 如果property这个字段要显示，返回true；false，过滤掉，不显示
	 */
	private boolean isPublish(String property) {
		// Null or empty publishs lets every field through; otherwise the same whole-name matching
		// as isHold applies.
		if(publishs == null || "".equals(publishs) || property == null) {
			return true;
		}
		if(Arrays.asList(publishs.split("\\W+")).contains(property)) {
			return true;
		}
		return false;
	}
	/**
	 * @return 返回 publishs。
	 */
	public String getPublishs() {
		return publishs;
	}
	/**
	 * @param publishs 设置 publishs。
	 */
	public void setPublishs(String publishs) {
		this.publishs = publishs;
	}
	/**
	 * @return 返回 holds。
	 */
	public String getHolds() {
		return holds;
	}
	/**
	 * @param holds 设置 holds。
	 */
	public void setHolds(String holds) {
		this.holds = holds;
	}
	
	public String toString(Object bean) {
		if(bean == null) {
			return "bean==null";
		}
		// The STRING branch appends to a StringBuffer, so the buffer must be one before toFormat
		// runs.
		setBuffer(new StringBuffer());
		String beanString = toFormat(bean, STRING).toString();
		setBuffer(null);
		return beanString;
	}
	
	public Map toMap(Object bean){
		if(bean == null ) {
			return null;
		}
		// MAP is the only format that needs a Map buffer; the returned map is that buffer,
		// detached afterwards so later calls do not add to it.
		setBuffer(new HashMap());
		Map map = (Map)toFormat(bean, MAP);
		setBuffer(null);
		return map;
	}
	public String toXML(Object bean) {
		if(bean == null) {
			return "bean==null";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("\t<").append(bean.getClass().getSimpleName()).append(">");
		setBuffer(sb);
		toFormat(bean, XML);
		String beanString = ((StringBuffer)getBuffer()).append("\n\t</").append(bean.getClass().getSimpleName()).append(">").toString();
		setBuffer(null);
		return beanString;
	}
	/**
	 * There is no null check on bean: toFormat then returns a string without touching the buffer,
	 * so the result is just an empty object element.
	 */
	public String toPublish(Object bean, int rowIndex, String publishs, String holds) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t\t\t").append("<object rowIndex=\"").append(rowIndex).append("\">");
		setBuffer(sb);
		//publish字段
		if(publishs != null) {
			// A null argument leaves whatever publishs value an earlier call on this helper set.
			setPublishs(publishs);
		}
		//hold字段
		if(holds != null) {
			setHolds(holds);
		}
		toFormat(bean, PUBLISH);
		String beanString = ((StringBuffer)getBuffer()).append("\n\t\t\t</object>").toString();
		setBuffer(null);
		return beanString;
	}
	
	public String toPublishXML(Object bean, int rowIndex, String publishs, String holds) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n\t\t\t").append("<object row_index=\"").append(rowIndex).append("\">");
		setBuffer(sb);
		//publish字段
		if(publishs != null) {
			setPublishs(publishs);
		}
		//hold字段
		if(holds != null) {
			setHolds(holds);
		}
		toFormat(bean, PUBLISH_XML);
		String beanString = ((StringBuffer)getBuffer()).append("\n\t\t\t</object>").toString();
		setBuffer(null);
		return beanString;
	}
	
	/**
	 * Produces one flat JSON object; the rowIndex argument is not written into it.
	 */
	public String toPublishJson(Object bean, int rowIndex, String publishs, String holds) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		setBuffer(sb);
		//publish字段
		if(publishs != null) {
			setPublishs(publishs);
		}
		//hold字段
		if(holds != null) {
			setHolds(holds);
		}
		toFormat(bean, JSON);
		String beanString = ((StringBuffer)getBuffer()).append("}").toString();
		setBuffer(null);
		return beanString;
	}
	
	
	public String toBeanMap(Object bean) {
		if(bean == null) {
			return "bean==null";
		}
		StringBuffer sb = new StringBuffer();
		// The bean element carries the fully qualified class name, while toXML uses the simple
		// name.
		sb.append("\t<bean beanClass=\"").append(bean.getClass().getName()).append("\">");
		setBuffer(sb);
		toFormat(bean, BEAN_MAP);
		String beanString = ((StringBuffer)getBuffer()).append("\n\t</bean>").toString();
		setBuffer(null);
		return beanString;
	}
	
	/**
	 * 把bean格式化。根据FORMAT的值，对bean进行不同方式的格式化。formatter方法是真正完成格式化的地方
	 * 这个地方不对，格式化数据。数据由formatter方法进行格式化
	 * 返回经过formatter格式处理过的对象
	 * @param format
	 * @return 返回经过formatter格式处理过的对象，具体对象要根据formatter及相关实现方法
	 */
	private Object toFormat(Object bean, int format) {
		if(bean == null) {
			return "bean==null";
		}
		// getDeclaredFields covers only this class's own fields, static ones included and
		// inherited ones not, and the platform does not fix their order.
		Field[] fields = bean.getClass().getDeclaredFields();
		String property = null; //属性名
		boolean isFirst = true,accessibleFlag = false;
		int size = fields.length;
		for(int i=0; i<size; i++) {
			try{
				property = fields[i].getName();
				//过滤serialVersionUID字段
				if("serialVersionUID".equals(property))
					continue;
				//如果holded为true,此字段指定在RequestBean中不显示,即此字段不会出现在RequestBean实现的toRequestBeanString()的返回结果中
				if(isHold(property))
					continue;
				//如果publishs指定了字段且不包含此字段,此字段不会出现在格式化结果中
				if(!isPublish(property))
					continue;
				accessibleFlag = false;
				if(!fields[i].isAccessible()) {
					accessibleFlag = fields[i].isAccessible();
					fields[i].setAccessible(true);
				}
				// isFirst is true only for the first field that passes both filters and is read,
				// which lets the JSON branch leave out the leading comma.
				formatter(format, property, fields[i].get(bean), fields[i].getType().getName(),isFirst);
				fields[i].setAccessible(accessibleFlag);
				if(isFirst) {
					isFirst = false;
				} 
			}catch (Exception e) {
				// A field that cannot be read is reported and skipped, and the loop goes on with
				// the next one.
				e.printStackTrace();
			}
		}
		// Returns the buffer itself, so callers read the result from the same object they seeded.
		return getBuffer();
	}
	/**
	 * @return 返回 buffer。
	 */
	public Object getBuffer() {
		return buffer;
	}
	/**
	 * @param buffer 设置 buffer。
	 */
	public void setBuffer(Object buffer) {
		this.buffer = buffer;
	}
	/**
	 一个一个格式化 FORMAT -->value 1:String 2:XML 3:map
	 */
	public void formatter(int format, Object name, Object value, String fieldType,boolean isFirst){
		// Each known format code selects one branch below; for example BEAN_MAP turns a field
		// userName of type java.lang.String into a map element whose column is USERNAME.
		Object buffer = getBuffer();
		// Callers set the buffer first; a direct call without one gets a new StringBuffer here.
		if(buffer == null) {
			buffer = new StringBuffer();
			setBuffer(buffer);
		}
		//name ："fieldName"(属性)  value ：fieldValue(属性值)
		if(format == STRING) {
			((StringBuffer)buffer).append("\n").append(name).append("=").append(value);
		}
		//name ："fieldName"(属性)  value ：fieldValue(属性值)
		if(format == XML) {
			((StringBuffer)buffer).append("\n\t\t<").append(name).append(">")
			.append(String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</").append(name).append(">");
		}
		//name ： fielName	value ：fieldValue
		if(format == MAP) {
			((Map)buffer).put(name, value);
		}
		//name ： fielName	value ：fieldValue fieldType:javaType
		if(format == BEAN_MAP) {
			((StringBuffer)buffer).append("\n\t\t<map property=\"").append(name)
								.append("\" javaType=\"").append(fieldType)
								.append("\" column=\"").append(((String)name).toUpperCase())
								.append("\" colType=\"\"/>");
		}
		
		// A null value prints as the text null; a "]]>" in a value is split over two CDATA sections.
		if(format == PUBLISH) {
			((StringBuffer)buffer).append("\n\t\t\t\t").append("<property name=\"").append(name).append("\">")
			.append("\n\t\t\t\t\t").append("<![CDATA[").append(String.valueOf(value).replace("]]>", "]]]]><![CDATA[>")).append("]]>")
			.append("\n\t\t\t\t").append("</property>");
		}
		if(format == PUBLISH_XML) {
			// A null name becomes an empty string before it goes through tool.toUnderlineName.
			name = name == null?"":name;
			((StringBuffer)buffer).append("\n\t\t\t\t").append("<property name=\"").append(tool.toUnderlineName(name.toString())).append("\">")
			.append("\n\t\t\t\t\t").append("<![CDATA[").append(String.valueOf(value).replace("]]>", "]]]]><![CDATA[>")).append("]]>")
			.append("\n\t\t\t\t").append("</property>");
		}
		if(format == JSON) {
			// The comma goes before every pair except the first, so there is no trailing comma;
			// values are always quoted strings, even numbers, and null becomes "null".
			if(!isFirst)
				((StringBuffer)buffer).append(",");
			((StringBuffer)buffer).append("\"").append(tool.toUnderlineName(name.toString())).append("\":").append(quote(value));
		}
	}
	
	/**
	 * 值的JSON字符串:加引号,转义引号、反斜杠和控制字符
	 */
	static String quote(Object value) {
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer("\"");
		for(int i=0; i<s.length(); i++) {
			char c = s.charAt(i);
			if(c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if(c < ' ') {
				sb.append(String.format("\\u%04x", (int)c));
			} else {
				sb.append(c);
			}
		}
		return sb.append("\"").toString();
	}
	
	public static void main(String[] args) {
	}
}
