/*
 * Generates an XML operation-configuration text for a bean class and a table name, with insert,
 * list, view, update and delete entries, each carrying SQL and forward targets. toOperation wraps
 * the five builders in one root element. add and modify point the shared buffer at their own
 * StringBuffer so that toFormat can append one fragment per field, found by reflection, through
 * formatter. The buffer and the index counter are instance state, so builder calls on one instance
 * must not overlap.
 */
package com.solririx.beans;

import java.lang.reflect.Field;

public class OperationFormatterHelper {

    /**
     * Format codes that tell toFormat and formatter what to emit for each field.
     */
    private static int INSERT_COLUMN = 1;
    private static int INSERT_VALUE = 2;
    private static int UPDATE_COLUMN = 3;
    private static int BEAN_MAP=4;
    private static int PUBLISH=5;
    private static int SQL=6;


    /**
     * Target that formatter appends to; builders set it before calling toFormat and clear it after
     * reading the result.
     */
    private Object  buffer=null;

    public OperationFormatterHelper(){
    }

    public String toOperation(Object bean,String tableName){
        // A blank table name, or the text "null" in any case and surrounded by any whitespace,
        // yields null rather than a partial document.
        if(bean==null||tableName==null||"".equals(tableName.trim())||"null".equalsIgnoreCase(tableName.trim())){
            return null;
        }
        StringBuffer sb=new StringBuffer();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        sb.append("\n<root>");
        sb.append(add(bean, tableName)).append("\n");
        sb.append(list(bean, tableName)).append("\n");
        sb.append(view(bean, tableName)).append("\n");
        sb.append(modify(bean, tableName)).append("\n");
        sb.append(delete(bean, tableName));
        sb.append("\n</root>");
        return sb.toString();
    }

    /**
     * Builds an insert operation, e.g. com.x.beans.UserBean with fields name and age against
     * T_USER gives operation addUser, business class com.x.business.UserBusiness and "INSERT INTO
     * T_USER(NAME,AGE) VALUES($name,$age)".
     */
    public String add(Object bean,String tableName){
    	if(bean==null){
    		return "bean==null";
    	}
        StringBuffer sb=new StringBuffer();
        String beanName=bean.getClass().getSimpleName();
        beanName=beanName.replace("Bean", "");

        // String.replace swaps every literal occurrence, so "Bean" anywhere in the full class
        // name, package included, becomes "Business".
        String businessName=bean.getClass().getName();
        businessName=businessName.replace(".model.", ".business.");
        businessName=businessName.replace(".beans.", ".business.");
        businessName=businessName.replace("Bean", "Business");

        sb.append("\n\t <!-- [").append(bean.getClass().getSimpleName()).append("] 新增  -->");
        sb.append("\n\t <operation name=\"add").append(beanName).append("\" businessClass=\"").append(businessName).append("\" invokeMethod=\"add\">");
        sb.append("\n\t\t<sql name=\"insert\" caiidName=\"").append(tableName).append("\" caiidVar=\"\"><![CDATA[");
        sb.append("\n\t\t\t").append("INSERT INTO ").append(tableName).append("(");
        // Without this, formatter would create its own buffer and the column list would not land
        // inside this SQL text.
        setBuffer(sb);
        toFormat(bean, INSERT_COLUMN);
        sb.append(")");
        sb.append("\n\t\t\t").append("VALUES(");
        // toFormat resets index, so the value list starts without a leading comma just like the
        // column list.
        toFormat(bean, INSERT_VALUE);
        sb.append(")");
        sb.append("\n\t\t]]></sql>");
        sb.append("\n\t\t<forward name=\"listAction\"><![CDATA[contoller.do?operation=list").append(beanName).append("]]></forward>");
        sb.append("\n\t</operation>");
        // Reads through getBuffer, which still refers to sb at this point.
        String sqlString=((StringBuffer)getBuffer()).toString();
        setBuffer(null);
        return sqlString;
    }

    public String modify(Object bean,String tableName){
    	if(bean==null){
    		return "bean==null";
    	}
    	StringBuffer sb=new StringBuffer();
        String beanName=bean.getClass().getSimpleName();
        beanName=beanName.replace("Bean", "");

        String businessName=bean.getClass().getName();
        businessName=businessName.replace(".model.", ".business.");
        businessName=businessName.replace(".beans.", ".business.");
        businessName=businessName.replace("Bean", "Business");

        sb.append("\n\t <!-- [").append(bean.getClass().getSimpleName()).append("] 修改 -->");
        sb.append("\n\t <operation name=\"modify").append(beanName).append("\" businessClass=\"").append(businessName).append("\" invokeMethod=\"modify\">");
        sb.append("\n\t\t<sql name=\"modify\" ><![CDATA[");
        sb.append("\n\t\t\t").append("UPDATE ").append(tableName).append(" SET");
        setBuffer(sb);
        // Each field becomes a line of the form NAME=$name, with commas between entries and no
        // comma before the first.
        toFormat(bean, UPDATE_COLUMN);
        sb.append("\n\t\t\t").append("WHERE ID=$checkId");
        sb.append("\n\t\t]]></sql>");
        sb.append("\n\t\t<forward name=\"listAction\"><![CDATA[contoller.do?operation=list").append(beanName).append("]]></forward>");
        sb.append("\n\t</operation>");
        String sqlString=((StringBuffer)getBuffer()).toString();
        setBuffer(null);
        return sqlString;
    }

    /**
     * Builds the delete operation without touching fields; the WHERE 1=1 base leaves the condition
     * open for later clauses.
     */
    public String delete(Object bean,String tableName){
    	if(bean==null){
    		return "bean==null";
    	}
    	StringBuffer sb=new StringBuffer();
        String beanName=bean.getClass().getSimpleName();
        beanName=beanName.replace("Bean", "");

        String businessName=bean.getClass().getName();
        businessName=businessName.replace(".model.", ".business.");
        businessName=businessName.replace(".beans.", ".business.");
        businessName=businessName.replace("Bean", "Business");

        sb.append("\n\t <!-- [").append(bean.getClass().getSimpleName()).append("] 删除  -->");
        sb.append("\n\t <operation name=\"delete").append(beanName).append("\" businessClass=\"").append(businessName).append("\" invokeMethod=\"delete\">");
        sb.append("\n\t\t<sql name=\"delete\">");
        sb.append("\n\t\t\t").append("DELETE FROM  ").append(tableName).append(" WHERE 1=1");
        sb.append("\n\t\t</sql>");
        sb.append("\n\t\t<forward name=\"listAction\"><![CDATA[contoller.do?operation=list").append(beanName).append("]]></forward>");
        sb.append("\n\t</operation>");
        String sqlString=sb.toString();
        setBuffer(null);
        return sqlString;
    }

    /**
     * Emits a count query and a paged list query; for UserBean the cache name is userList and the
     * page forward is jsp/../../user/list.jsp.
     */
    public String list(Object bean,String tableName){
    	if(bean==null){
    		return "bean==null";
    	}
    	StringBuffer sb=new StringBuffer();
        String beanName=bean.getClass().getSimpleName();
        String beanClass=bean.getClass().getName();
        beanName=beanName.replace("Bean", "");
        // Lower-cases only the first character, so "UserInfo" becomes "userInfo".
        String lowerBeanName=beanName.substring(0,1).toLowerCase()+beanName.substring(1,beanName.length());

        String businessName=bean.getClass().getName();
        businessName=businessName.replace(".model.", ".business.");
        businessName=businessName.replace(".beans.", ".business.");
        businessName=businessName.replace("Bean", "Business");

        sb.append("\n\t <!-- [").append(bean.getClass().getSimpleName()).append("] 列表查询  -->");
        sb.append("\n\t <operation name=\"list").append(beanName).append("\" businessClass=\"").append(businessName).append("\" invokeMethod=\"list\">");
        sb.append("\n\t\t<sql name=\"count\"><![CDATA[");
        sb.append("\n\t\t\t").append("SELECT COUNT(*) AS total   FROM ").append(tableName).append(" WHERE 1=1");
        sb.append("\n\t\t]]></sql>");
        sb.append("\n\t\t<sql name=\"list\" beanClass=\"").append(beanClass).append("\"").append(" cacheName=\"").append(lowerBeanName).append("List\" cacheScope=\"request\" isPage=\"true\" pageField=\"\"><![CDATA[");
        sb.append("\n\t\t\t").append("SELECT * FROM ").append(tableName).append(" WHERE 1=1 ORDER BY ID DESC");
        sb.append("\n\t\t]]></sql>");
        sb.append("\n\t\t<forward name=\"listPage\"><![CDATA[jsp/../../").append(beanName.toLowerCase()).append("/list.jsp").append("]]></forward>");
        sb.append("\n\t</operation>");
        String sqlString=sb.toString();
        setBuffer(null);
        return sqlString;
    }
    /**
     * Selects one row by $checkId and forwards to both a modify page and a view page; the cache
     * name ends in Bean, e.g. userBean.
     */
    public String view(Object bean,String tableName){
    	if(bean==null){
    		return "bean==null";
    	}
    	StringBuffer sb=new StringBuffer();
        String beanName=bean.getClass().getSimpleName();
        String beanClass=bean.getClass().getName();
        beanName=beanName.replace("Bean", "");
        String lowerBeanName=beanName.substring(0,1).toLowerCase()+beanName.substring(1,beanName.length());

        String businessName=bean.getClass().getName();
        businessName=businessName.replace(".model.", ".business.");
        businessName=businessName.replace(".beans.", ".business.");
        businessName=businessName.replace("Bean", "Business");

        sb.append("\n\t <!-- [").append(bean.getClass().getSimpleName()).append("] 查看/预览  -->");
        sb.append("\n\t <operation name=\"view").append(beanName).append("\" businessClass=\"").append(businessName).append("\" invokeMethod=\"view\">");
        sb.append("\n\t\t<sql name=\"view\" beanClass=\"").append(beanClass).append("\"").append(" cacheName=\"").append(lowerBeanName).append("Bean\" cacheScope=\"request\" ><![CDATA[");
        sb.append("\n\t\t\t").append("SELECT *  FROM ").append(tableName).append(" WHERE ID=$checkId");
        sb.append("\n\t\t]]></sql>");
        sb.append("\n\t\t<forward name=\"modifyPage\"><![CDATA[jsp/../../").append(beanName.toLowerCase()).append("/modify.jsp").append("]]></forward>");
        sb.append("\n\t\t<forward name=\"viewPage\"><![CDATA[jsp/../../").append(beanName.toLowerCase()).append("/view.jsp").append("]]></forward>");
        sb.append("\n\t</operation>");
        String sqlString=sb.toString();
        return sqlString;
    }

    /**
     * Wraps the output of a BEAN_MAP pass over the fields in a bean element named after the full
     * class name.
     */
    public String toBeanMap(Object bean) {
    	if(bean==null){
    		return "bean==null";
    	}
    	StringBuffer sb=new StringBuffer();
    	sb.append("\t<bean beanClass=\"").append(bean.getClass().getName()).append("\">");
    	setBuffer(sb);
    	toFormat(bean, BEAN_MAP);
    	String beanString=((StringBuffer)getBuffer()).append("\n\t</bean>").toString();
    	setBuffer(null);
        return beanString;
	}

	/**
	 * Walks the bean's fields and hands each name and value to formatter, then returns the shared
	 * buffer.
	 */
	private Object toFormat(Object bean,int format){
		if(bean==null){
    		return "bean==null";
    	}
		// getDeclaredFields covers only fields declared on the bean's own class, so inherited
		// fields produce no columns.
		Field[] fields=bean.getClass().getDeclaredFields();
		String property=null;
		// Restarts the comma counter so each pass formats its list from the first entry.
		index=0;
		for(int i=0,size=fields.length;i<size;i++){
			try {
				property=fields[i].getName();
				// Skips the serialization constant, which is not a table column.
				if("serialVersionUID".equals(property)){
					continue;
				}
				// Private fields need setAccessible(true) before Field.get can read them.
				boolean accessibleFlag =false;
				if(!fields[i].isAccessible()){
					accessibleFlag =fields[i].isAccessible();
					fields[i].setAccessible(true);
				}
				formatter(format, property, fields[i].get(bean),fields[i].getType().getName());
				fields[i].setAccessible(accessibleFlag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return getBuffer();
	}

	public Object getBuffer() {
		return buffer;
	}

	public void setBuffer(Object buffer) {
		this.buffer = buffer;
	}

	/**
	 * Counts the entries appended in the current pass; a value above zero means a separating comma
	 * is needed first.
	 */
	public int index=0;
	/**
	 * Appends one field's fragment to the shared buffer, creating and storing a new StringBuffer
	 * if none is set.
	 */
	public void formatter(int format,Object name,Object value,String fieldType){
		Object buffer=getBuffer();
		if(buffer==null){
			buffer=new StringBuffer();
			setBuffer(buffer);
		}
		// Column names are upper-cased field names, e.g. userName becomes USERNAME.
		if(format==INSERT_COLUMN){
			if(index>0){
				((StringBuffer)buffer).append(",");
			}
			((StringBuffer)buffer).append(((String)name).toUpperCase());
			index++;
		}
		// Values are placeholders of the form $fieldName, keeping the field's original case.
		if(format==INSERT_VALUE){
			if(index>0){
				((StringBuffer)buffer).append(",");
			}
			((StringBuffer)buffer).append("$").append(name);
			index++;
		}
		// The SET line before this list has no trailing comma, so commas come only between the
		// assignments.
		if(format==UPDATE_COLUMN){
			if(index>0){
				((StringBuffer)buffer).append(",");
			}
			((StringBuffer)buffer).append("\n\t\t\t\t").append(((String)name).toUpperCase()).append("=$").append(name);
			index++;
		}
	}

	public static void main(String[] args) {

	}
}
