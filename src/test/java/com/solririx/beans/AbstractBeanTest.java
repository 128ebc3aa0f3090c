package com.solririx.beans;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class AbstractBeanTest {

	private static SchoolBean bean(long id, String name, int teachers) {
		SchoolBean bean = new SchoolBean();
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("id", String.valueOf(id));
		values.put("schName", name);
		values.put("teacherNum", new String[] { String.valueOf(teachers) });
		bean.initBean(values);
		return bean;
	}

	@Test
	public void initBeanFromAMapConvertsToTheFieldTypes() {
		SchoolBean bean = bean(7, "一中", 40);
		assertEquals(7L, bean.getId());
		assertEquals("一中", bean.getSchName());
		assertEquals(40, bean.getTeacherNum());
	}

	@Test
	public void initBeanFromXmlFindsTheBeanTag() {
		SchoolBean bean = bean(1, "old", 2);
		bean.initBean("<root><SchoolBean><schName> 二中 </schName><teacherNum>12</teacherNum></SchoolBean></root>");
		assertEquals("二中", bean.getSchName());
		assertEquals(12, bean.getTeacherNum());
		assertEquals(1L, bean.getId());
	}

	@Test
	public void formatsUseFieldNamesOrUnderlineNames() {
		SchoolBean bean = bean(3, "三中", 9);
		assertEquals("\t<SchoolBean>\n\t\t<id>3</id>\n\t\t<schName>三中</schName>\n\t\t<teacherNum>9</teacherNum>\n\t</SchoolBean>", bean.toXML());
		assertEquals("{\"id\":\"3\",\"sch_name\":\"三中\",\"teacher_num\":\"9\"}", bean.toPublishJson(0, null, null));
		assertEquals("{\"sch_name\":\"三中\"}", bean.toPublishJson(0, "schName;", null));
		assertEquals("\n\t\t\t<object row_index=\"2\">"
				+ "\n\t\t\t\t<property name=\"teacher_num\">\n\t\t\t\t\t<![CDATA[9]]>\n\t\t\t\t</property>"
				+ "\n\t\t\t</object>", bean.toPublishXML(2, null, "id;schName;"));
	}

	public static class NoFieldBean extends AbstractBean {
		private static final long serialVersionUID = 1L;
	}

	public static class NameBean extends AbstractBean {
		private String user = "x\"y\\<b>&\n";
		private String userName = "u";
	}

	@Test
	public void beanWithNoFieldsFormatsAsEmpty() {
		assertEquals("", new NoFieldBean().toString());
		assertEquals("", new CopyOfBeanFormatterHelper().toString(new NoFieldBean()));
	}

	@Test
	public void holdsMatchWholeNamesAndJsonValuesAreEscaped() {
		assertEquals("{\"user\":\"x\\\"y\\\\<b>&\\u000a\"}", new NameBean().toPublishJson(0, null, "userName;"));
		assertEquals("{\"user_name\":\"u\"}", new NameBean().toPublishJson(0, "userName;", null));
		assertEquals("\n\t\t\t\t\t{\n\t\t\t\t\t\t\"user\":\"x\\\"y\\\\<b>&\\u000a\"\n\t\t\t\t\t}",
				new CopyOfBeanFormatterHelper().toPublishJson(new NameBean(), 0, null, "userName;"));
	}

	@Test
	public void xmlValuesAreEscaped() {
		String xml = "\t<NameBean>\n\t\t<user>x\"y\\&lt;b&gt;&amp;\n</user>\n\t\t<userName>u</userName>\n\t</NameBean>";
		assertEquals(xml, new NameBean().toXML());
		assertEquals(xml, new CopyOfBeanFormatterHelper().toXML(new NameBean()));
	}
}
