/*
 * Holds the classpath-relative resource path of the console message box template.
 */
package com.solririx.utils;

/**
 * 模板资源名
 */
public class TMPL {

	public static final String CONSOLE_MESSAGE_BOX_TMPL = "templates/console_message_box.tmpl";
}
