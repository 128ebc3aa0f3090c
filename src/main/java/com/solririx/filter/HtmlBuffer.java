/*
 * Keeps one growing string per thread, so text captured by PrintWriterProxy can be read later on
 * the same thread, as ThemesFilter does.
 */
package com.solririx.filter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HtmlBuffer {

    /**
     * Overrides get and set to store values in a synchronized map keyed by Thread instead of
     * ThreadLocal's own storage; initialValue supplies the empty string.
     */
    private static class HtmlInfo extends ThreadLocal {
        //以线程为键保存每个线程各自的字符串

        private Map values = Collections.synchronizedMap(new HashMap());

        public Object initialValue() {
            return new String();
        }

        public String getHtmlStr() {
            return (String) get();
        }

        public Object get() {
            Thread curThread = Thread.currentThread();
            Object value = values.get(curThread);
            // containsKey tells a thread that stored null apart from one that never stored
            // anything, so only the latter gets the initial value.
            if (value == null && !values.containsKey(curThread)) {
                value = initialValue();
                values.put(curThread, value);
            }
            return value;
        }

        public void set(Object newValue) {
            values.put(Thread.currentThread(), newValue);
        }
    }

    private static HtmlInfo htmlInfo = new HtmlInfo();

    public static void cleanStr() {
        htmlInfo.set("");
    }

    public static void addStr(String htmlStr) {
        String htmlstr = (String) htmlInfo.get();
        if (htmlstr == null)
            htmlstr = "";
        // Builds a new string on each call; appending "ab" then "c" leaves "abc" for this thread.
        htmlstr += htmlStr;
        htmlInfo.set(htmlstr);
    }

    public static String getStr() {
        return (String) htmlInfo.get();
    }

}
