/*
 * Serves operation definitions by name from one XML configuration read from the classpath. The
 * first getOperationConfig call loads the whole file through load and caches the result. Because
 * the method is synchronized, concurrent first calls cannot load it twice, and the cached map is
 * never reloaded.
 */
package com.solririx.mydbc.repository;

import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.bean.SqlBean;
import com.solririx.utils.Config;
import com.solririx.utils.TemplatesLoader;
import com.solririx.utils.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * 操作配置 (OPERATION_CONFIG 指定的 classpath XML 文件), 第一次取用时读入
 */
public class OperationConfigRepository {

	private static Map<String, OperationBean> operations = null;

	/** 名为 name 的操作, 没有时为 null */
	public static synchronized OperationBean getOperationConfig(String name) {
		// A missing or unparseable file yields an empty map, which is cached as well, so every
		// later lookup returns null.
		if (operations == null) {
			operations = load(TemplatesLoader.getTemplate(Config.getConfig("OPERATION_CONFIG")));
		}
		return operations.get(name);
	}

	/** 读取 OperationFormatterHelper.toOperation 格式的配置 */
	public static Map<String, OperationBean> load(String xml) {
		Map<String, OperationBean> map = new HashMap<String, OperationBean>();
		Element root = XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(xml));
		if (root == null) {
			return map;
		}
		for (Iterator it = XMLUtil.getElements(root, "operation").iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			OperationBean operationBean = new OperationBean();
			operationBean.getAttributes().putAll(XMLUtil.getAttributes(element));
			for (Iterator sqls = XMLUtil.getElements(element, "sql").iterator(); sqls.hasNext();) {
				operationBean.getSqlBeanList().add(SqlBean.getInstance((Element) sqls.next()));
			}
			for (Iterator forwards = XMLUtil.getElements(element, "forward").iterator(); forwards.hasNext();) {
				Element forward = (Element) forwards.next();
				// The forward's trimmed element text becomes its URL template.
				operationBean.getForwardBeanList().add(new ForwardBean(forward.getAttributeValue("name"), forward.getTextTrim(), forward.getAttributeValue("message")));
			}
			// Operations are keyed by their name attribute, so a later operation with the same
			// name replaces the earlier one.
			map.put(operationBean.getName(), operationBean);
		}
		return map;
	}
}
