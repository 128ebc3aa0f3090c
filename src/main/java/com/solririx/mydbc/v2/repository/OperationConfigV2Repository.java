/*
 * Serves v2 operation definitions by id from one XML configuration on the classpath. The first
 * getOperationConfig call loads the whole file into a static map under the class lock, and every
 * later call reuses that map. load turns each operation element into an OperationV2Bean. It nests
 * method beans with their sql beans and adds forward and params beans, all in document order.
 */
package com.solririx.mydbc.v2.repository;

import com.solririx.mydbc.bean.SqlBean;
import com.solririx.mydbc.v2.bean.ForwardV2Bean;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.bean.ParamsV2Bean;
import com.solririx.utils.Config;
import com.solririx.utils.TemplatesLoader;
import com.solririx.utils.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jdom.Element;

/**
 * 操作配置 v2 (OPERATION_V2_CONFIG 指定的 classpath XML 文件), 第一次取用时读入
 */
public class OperationConfigV2Repository {

	private static Map<String, OperationV2Bean> operations = null;

	/** id 为 id 的操作, 没有时为 null */
	public static synchronized OperationV2Bean getOperationConfig(String id) {
		// A missing or unparseable file leaves an empty map that is cached as well, so later
		// lookups all return null.
		if (operations == null) {
			operations = load(TemplatesLoader.getTemplate(Config.getConfig("OPERATION_V2_CONFIG")));
		}
		return operations.get(id);
	}

	private static Map<String, OperationV2Bean> load(String xml) {
		Map<String, OperationV2Bean> map = new HashMap<String, OperationV2Bean>();
		Element root = XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(xml));
		if (root == null) {
			return map;
		}
		for (Iterator it = XMLUtil.getElements(root, "operation").iterator(); it.hasNext();) {
			Element element = (Element) it.next();
			// A missing id or loadCacheForm attribute stays null, and an operation without an id
			// is stored under the null key.
			OperationV2Bean operationV2Bean = new OperationV2Bean(element.getAttributeValue("id"), element.getAttributeValue("loadCacheForm"));
			for (Iterator methods = XMLUtil.getElements(element, "method").iterator(); methods.hasNext();) {
				Element method = (Element) methods.next();
				MethodV2Bean methodBean = new MethodV2Bean(method.getAttributeValue("businessClass"), method.getAttributeValue("invokeMethod"), method.getAttributeValue("condition"));
				// Only sql elements placed directly inside a method are read; sql elements
				// directly under the operation are not picked up.
				for (Iterator sqls = XMLUtil.getElements(method, "sql").iterator(); sqls.hasNext();) {
					methodBean.getSqlList().add(SqlBean.getInstance((Element) sqls.next()));
				}
				operationV2Bean.getMethodBeanList().add(methodBean);
			}
			for (Iterator forwards = XMLUtil.getElements(element, "forward").iterator(); forwards.hasNext();) {
				Element forward = (Element) forwards.next();
				operationV2Bean.getForwardBeanList().add(new ForwardV2Bean(forward.getAttributeValue("condition"), forward.getAttributeValue("successMessage"), forward.getAttributeValue("errorMessage"), forward.getTextTrim()));
			}
			for (Iterator params = XMLUtil.getElements(element, "params").iterator(); params.hasNext();) {
				Element param = (Element) params.next();
				operationV2Bean.getParamsBeanList().add(new ParamsV2Bean(param.getAttributeValue("cacheName"), param.getAttributeValue("cacheScope"), param.getAttributeValue("defaultValue")));
			}
			// A later operation with the same id replaces the earlier one.
			map.put(operationV2Bean.getId(), operationV2Bean);
		}
		return map;
	}
}
