/*
 * Wraps JDOM parsing and child lookups so that callers can chain parsing and root lookup and test
 * only the root for null. A null or unparseable string gives a null document, and a null document
 * gives a null root.
 */
package com.solririx.utils;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * JDOM 文档的读取工具
 */
public class XMLUtil {

	/** 不能解析时返回 null */
	public static Document changeXmlString2Document(String xml) {
		if (xml == null) {
			return null;
		}
		try {
			// Trimming lets input with leading whitespace still parse, since an XML declaration
			// must come first.
			return new SAXBuilder().build(new StringReader(xml.trim()));
		} catch (Exception e) {
			return null;
		}
	}

	public static Element getRootElement(Document doc) {
		return doc == null ? null : doc.getRootElement();
	}

	public static List getElements(Element element, String name) {
		// Only direct children with that name and no namespace are returned.
		return element.getChildren(name);
	}

	/** 第一个名为 name 的子元素, 没有时为 null */
	public static Element getElement(Element element, String name) {
		return element.getChild(name);
	}

	/** 元素的全部属性 (属性名 -> 值) */
	public static Map<String, String> getAttributes(Element element) {
		// A new map is built on each call, and attribute order is not kept.
		Map<String, String> attributes = new HashMap<String, String>();
		for (Iterator it = element.getAttributes().iterator(); it.hasNext();) {
			Attribute attribute = (Attribute) it.next();
			attributes.put(attribute.getName(), attribute.getValue());
		}
		return attributes;
	}

	/** 子元素去掉首尾空白的文本, 没有时为 null */
	public static String getElementValue(Element element, String name) {
		Element child = element.getChild(name);
		return child == null ? null : child.getTextTrim();
	}
}
