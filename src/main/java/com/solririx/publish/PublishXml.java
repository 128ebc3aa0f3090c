/*
 * Parses a request document into three caller-supplied collections and only appends to what they
 * already hold. For each operation element, its name goes into operationList and its parameter map
 * into paramsMapList at the same index. The passport's userId and token go into passPortMap.
 */
package com.solririx.publish;

import com.solririx.utils.XMLUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * 解析约定格式的请求 xml:
 * &lt;root&gt;&lt;operation name&gt;&lt;param name&gt;&lt;![CDATA[v]]&gt;&lt;/param&gt;...&lt;/operation&gt;...
 * &lt;passport&gt;&lt;userId/&gt;&lt;token/&gt;&lt;/passport&gt;&lt;/root&gt;
 */
public class PublishXml {

	/** 每个 operation 放入操作名和一个参数 map (参数名 -> 依次去掉首尾空白的值) */
	public static void parserXml(List<String> operationList, List<Map<String, String[]>> paramsMapList, Map<String, String[]> passPortMap, String xml) {
		Element root = XMLUtil.getRootElement(XMLUtil.changeXmlString2Document(xml));
		// Null or unparseable xml leaves all three collections untouched.
		if (root == null) {
			return;
		}
		for (Iterator it = XMLUtil.getElements(root, "operation").iterator(); it.hasNext();) {
			Element operation = (Element) it.next();
			Map<String, String[]> params = new LinkedHashMap<String, String[]>();
			for (Iterator ps = XMLUtil.getElements(operation, "param").iterator(); ps.hasNext();) {
				Element param = (Element) ps.next();
				String name = param.getAttributeValue("name");
				String[] values = params.get(name);
				// A repeated param name grows its array by one and keeps document order: two
				// params named ids holding 1 and 2 give ids -> [1, 2].
				String[] added = values == null ? new String[1] : java.util.Arrays.copyOf(values, values.length + 1);
				added[added.length - 1] = param.getTextTrim();
				params.put(name, added);
			}
			operationList.add(operation.getAttributeValue("name"));
			paramsMapList.add(params);
		}
		Element passport = XMLUtil.getElement(root, "passport");
		// Without a passport element the map stays unchanged. A missing userId or token child is
		// stored as a one-element array holding null.
		if (passport != null) {
			passPortMap.put("userId", new String[] { XMLUtil.getElementValue(passport, "userId") });
			passPortMap.put("token", new String[] { XMLUtil.getElementValue(passport, "token") });
		}
	}
}
