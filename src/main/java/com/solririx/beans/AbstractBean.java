package com.solririx.beans;

import java.util.Map;

/**
 * 抽象类，所有的xx.hbm.xml定义的表的实体类，都继承自此类
 */
public class AbstractBean {
	/**
	 * 根据本对象的所有属性，转换为字符串。属性的格式为属性名+"="+属性值
	 * 可以用于比较两个对象是否相同
	 * @return 返回本对象属性的字符串表示
	 */
	@Override
	public String toString() {
		// Each call uses a new helper because the helper keeps its buffer and filters in fields;
		// sharing one would carry publishs and holds into later calls.
		return new BeanFormatterHelper().toString(this);
	}
	/**
	 * 把此对象，格式化为xml格式的string。格式为：
	 * <pre>
	 * &lt;BeanName&gt;
	 *     &lt;field_name01&gt;field_value01&lt;/field_name01&gt;
	 *     &lt;field_name02&gt;field_value02&lt;/field_name02&gt;
	 *     &lt;field_name03&gt;field_value03&lt;/field_name03&gt;
	 *     &lt;field_name04&gt;field_value04&lt;/field_name04&gt;
	 * &lt;/BeanName&gt;
	 * </pre>
	 * @return 格式化为xml格式的bean
	 */
	public String toXML() {
		// Only fields declared on the runtime class appear, so superclass fields are left out;
		// serialVersionUID is always skipped.
		return new BeanFormatterHelper().toXML(this);
	}
	/**
	 * 把当前bean转化为map对象。这个map中，每个属性表示为key,value
	 * @return 当前对象的Map表示
	 */
	public Map toMap() {
		// Keys are field names; a null field value is still stored under its key.
		return new BeanFormatterHelper().toMap(this);
	}
	/**
	 * 把此对象，格式化为flareDS web service中xml格式的string。格式为：
	 * <pre>
	 * &lt;object rowIndex="1"&gt;
	 * &lt;property name="propertyName1"&gt;
	 * &lt;![CDATA[propertyValue1]]&gt;
	 * &lt;/property&gt;
	 * &lt;property name="propertyName2"&gt;
	 * &lt;![CDATA[propertyValue2]]&gt;
	 * &lt;/property&gt;
	 * &lt;property name="propertyName3"&gt;
	 * &lt;![CDATA[propertyValue3]]&gt;
	 * &lt;/property&gt;
	 * &lt;/object&gt;
	 * </pre>
	 * @param rowIndex 指定在一组数据中的行索引
	 *  @param publishs 指定要格式化的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>。<br>
	 *                  如果这个参数不想传入，可以传null
	 *  @param holds 指定要过滤掉的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>
	 *                  
	 * @return 返回格式化后的字符串   
	 */
	public String toPublish(int rowIndex, String publishs, String holds) {
		// Both lists match whole field names, so holds "userName;" does not hide a field named "name".
		return new BeanFormatterHelper().toPublish(this, rowIndex, publishs, holds);
	}
	
	/**
	 * 把此对象，格式化为flareDS 的format为XML的string。属性名转换为下划线形式。格式为：
	 * <pre>
	 * &lt;object row_index="1"&gt;
	 * &lt;property name="property_name1"&gt;
	 * &lt;![CDATA[propertyValue1]]&gt;
	 * &lt;/property&gt;
	 * &lt;property name="property_name2"&gt;
	 * &lt;![CDATA[propertyValue2]]&gt;
	 * &lt;/property&gt;
	 * &lt;property name="property_name3"&gt;
	 * &lt;![CDATA[propertyValue3]]&gt;
	 * &lt;/property&gt;
	 * &lt;/object&gt;
	 * </pre>
	 * @param rowIndex 指定在一组数据中的行索引
	 *  @param publishs 指定要格式化的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>。<br>
	 *                  如果这个参数不想传入，可以传null
	 *  @param holds 指定要过滤掉的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>
	 *                  
	 * @return 返回格式化后的字符串   
	 */
	public String toPublishXML(int rowIndex, String publishs, String holds) {
		return new BeanFormatterHelper().toPublishXML(this, rowIndex, publishs, holds);
	}
	
	/**
	 * 把此对象，格式化为flareDS 的format为"JSON"的字符串。格式为：
	 * <pre>
	 * {
	 * 		"property_name1":"propertyValue1",
	 * 		"property_name2":"propertyValue2",
	 * 		"property_name3":"propertyValue3"
	 * }
	 * </pre>
	 * @param rowIndex 指定在一组数据中的行索引
	 *  @param publishs 指定要格式化的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>。<br>如果这个参数不想传入，可以传null
	 *  @param holds 指定要过滤掉的字段名。如果要多个字段，用";"分隔。例如：<code>field_name01;field_name02;</code>
	 * @return 返回格式化后的字符串   
	 */
	public String toPublishJson(int rowIndex, String publishs, String holds) {
		return new BeanFormatterHelper().toPublishJson(this, rowIndex, publishs, holds);
	}

	/**
	 * 根据本对象的各属性，生成hibernate map格式的字符串
	 */
	public String toBeanMap() {
		// Each field becomes a map entry whose column is the field name upper-cased, e.g. userName
		// gives USERNAME.
		return new BeanFormatterHelper().toBeanMap(this);
	}
	
	/**
	 * 把xmlBean的值，赋值到本对象的属性上。xmlBean的格式为：
	 * <pre>
	 * &lt;BeanName&gt;
	 *  &lt;propName1&gt;values1&lt;/propName1&gt;
	 *  &lt;propName2&gt;values2&lt;/propName2&gt;
	 *  &lt;propName3&gt;values3&lt;/propName3&gt;
	 * &lt;/BeanName&gt;
	 * </pre>
	 * 方法根据每个属性名为"标签名"，寻找相应的标签并把其值，赋给相应的bean属性
	 * @param xmlBean 要赋值到本对象属性上xml bean
	 */
	public void initBean(String xmlBean) {
		// The root tag may be this class's simple name or contain a child with that name; tags
		// missing from the XML leave their fields unchanged.
		new BeanInitHelper().initBean(this, xmlBean);
	}
	
	/**
	 * 把map中与属性名同名的key的值，赋值到本对象的属性上
	 */
	public void initBean(Map map) {
		// Keys must equal field names exactly; values are converted to each field's type before
		// assignment.
		new BeanInitHelper().initBean(this, map);
	}
	
	/**
	 * 把bean格式化为Operation格式。Ope格式为
	 * <pre>
	 * &lt;operation database_table="table_name" operation="Insert" &gt;
	 * &lt;/operation&gt;
	 * &lt;operation database_table="table_name" operation="Update" &gt;
	 * &lt;parameter name="field_name02" column="field_name02"  &gt;value&lt;/parameter&gt;
	 * &lt;parameter name="field_name03" column="field_name03"  &gt;value&lt;/parameter&gt;
	 * &lt;parameter name="field_name04" column="field_name04"  &gt;value&lt;/parameter&gt;
	 * &lt;/operation&gt;
	 * &lt;operation database_table="table_name" operation="Delete" &gt;
	 * &lt;parameter name="field_name02" column="field_name02"  /&gt;
	 * &lt;/operation&gt;
	 * </pre>
	 * @param tableName 表名，以便向parameter加上column属性
	 * @return 格式化后的String
	 */
	public String toOperation(String tableName) {
		return new OperationFormatterHelper().toOperation(this, tableName);
	}
	
	public static void main(String[] args) {
		try {
		System.out.println(args[100000]);
		} catch (Exception e) {
			// Indexing far past args throws; the top stack frame cut at ".main(" leaves the fully
			// qualified class name.
			System.out.println(e.getStackTrace()[0].toString().split("\\.main\\(")[0]);
		}
	}
}
