/*
 * Stand-in for the utility library "tools", which cannot be had here: only the static members the
 * project calls, written from its callers on the JDK (conditions are evaluated by JavaScriptUtil,
 * request scopes are read by RequestHelper).
 */
package tools;

import com.solririx.utils.JavaScriptUtil;
import com.solririx.utils.RequestHelper;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

public class tool {

	private static final Pattern PARAM = Pattern.compile("\\$\\[([^\\]]*)\\]");

	/** config.properties 中的值 */
	public static String getProperty(String key) {
		return getProperty("config.properties", key);
	}

	private static final Map<String, Properties> files = new ConcurrentHashMap<String, Properties>();

	/** classpath 上属性文件中的值 (每个文件读一次); 文件或键不存在时为 null */
	public static String getProperty(String file, String key) {
		return key == null ? null : files.computeIfAbsent(file, tool::load).getProperty(key);
	}

	private static Properties load(String file) {
		Properties properties = new Properties();
		try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(file)) {
			if (in != null) {
				properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
		}
		return properties;
	}

	public static String base64Encode(String plain) {
		return plain == null ? null : Base64.getEncoder().encodeToString(plain.getBytes(StandardCharsets.UTF_8));
	}

	/** 不是 Base64 时为 null */
	public static String base64Decode(String crypt) {
		try {
			return crypt == null ? null : new String(Base64.getDecoder().decode(crypt.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	public static String md5Encode(String plain) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return null;
		}
	}

	public static String urlDecode(String text) {
		return text == null ? null : URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	/** userName 变为 user_name */
	public static String toUnderlineName(String name) {
		return name.replaceAll("([A-Z])", "_$1").toLowerCase();
	}

	/** 不是数字时为 0 */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** 依次取出每个 $[...] 的内容 (name 或 name:default); 没有时为 null */
	public static String[] parseParams(String text) {
		if (text == null) {
			return null;
		}
		List<String> params = new ArrayList<String>();
		Matcher m = PARAM.matcher(text);
		while (m.find()) {
			params.add(m.group(1));
		}
		return params.isEmpty() ? null : params.toArray(new String[0]);
	}

	/** 以请求参数、请求属性、会话属性或默认值替换每个 $[name] / $[name:default] */
	public static String fillParams(String text, HttpServletRequest request) {
		if (text == null) {
			return null;
		}
		RequestHelper helper = new RequestHelper(request);
		return replaceParams(text, name -> {
			String[] param = name.split(":", 2);
			Object value = first(helper.getValueFromAllScopes(param[0]));
			return value == null && param.length > 1 ? param[1] : value;
		});
	}

	/** 以 map 中的值替换 $[name] 后按 JavaScript 求值 */
	public static boolean test(String condition, Map values) {
		return new JavaScriptUtil().test(replaceParams(condition, name -> first(values.get(name))));
	}

	/** 以 lookup 给出的值替换每个 $[...], 没有值时为空串 */
	private static String replaceParams(String text, Function<String, Object> lookup) {
		StringBuffer sb = new StringBuffer();
		Matcher m = PARAM.matcher(text);
		while (m.find()) {
			Object value = lookup.apply(m.group(1));
			m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/** String[] 取第一个值 */
	private static Object first(Object value) {
		return value instanceof String[] ? ((String[]) value)[0] : value;
	}

	/** Map 的值、getter 或字段; 都没有时为 null */
	public static Object getBeanPropertyValue(Object bean, String name) {
		if (bean == null || name == null) {
			return null;
		}
		if (bean instanceof Map) {
			return ((Map) bean).get(name);
		}
		try {
			Method getter = bean.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
			return getter.invoke(bean);
		} catch (Exception e) {
		}
		for (Class c = bean.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(bean);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static Object getInstance(String className, Object x) {
		return createInstance(className);
	}

	/** 以无参构造函数创建; 失败时为 null */
	public static Object createInstance(String className) {
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	/** 清空 Collection 或 Map */
	public static void clear(Object obj) {
		if (obj instanceof Collection) {
			((Collection) obj).clear();
		} else if (obj instanceof Map) {
			((Map) obj).clear();
		}
	}
}
