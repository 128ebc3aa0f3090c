/*
 * Holds shared string keys and values for the console: page kinds, property and request parameter
 * names, session attribute keys, and markers such as the empty string used as the blank value.
 * DEFAULT_ERROR is read from system properties when the class is initialised.
 */
package com.solririx.constants;

import com.solririx.utils.PorpertiesFile;

public class ConsoleConsts
{
    public static final String ADD_PAGE = "addPage";
    public static final String VIEW_PAGE = "viewPage";
    public static final String LIST_ACTION = "listAction";
    public static final String LIST_PAGE = "listPage";
    public static final String MODIFY_PAGE = "modifyPage";
   
    private static String CONTEXT_PATH =null;
    
    public static final String AUTH_CLASS_NAME = "AUTH_CLASS_NAME";
    
    public static final String ERROR_URL = "ERROR_URL";
    public static final String INDEX_URL = "INDEX_URL";
    public static final String LOGON_URL = "LOGON_URL";
    public static final String SYS_ID = "SYS_ID";
    public static final String USER_ID = "USER_ID";
    public static final String USER_TOKEN = "USER_TOKEN";
    public static final String LOGIN_VALIDATE_SPAN="LOGIN_VALIDATE_SPAN";
    
    public static final String CHARACTER_EDCODING = "CHARACTER_EDCODING";
    public static final String UTf_8="UTF-8";
   
    /**
     * Used as the blank value: blank checks compare trimmed input against it.
     */
    public static final String NULL = "";
    /**
     * The literal text null, compared without regard to case when the forward parameter is
     * checked.
     */
    public static final String NULL_NULL = "null";
    
    public static final String JSP=".jsp";
    public static final String HTML=".html";
    public static final String OPERATION="operation";
    public static final String OPERATION_ID="operationId";
    
    /**
     * Read once through PorpertiesFile; execute and getForward return it when an operation cannot
     * be resolved or fails.
     */
    public static final String DEFAULT_ERROR =PorpertiesFile.getSystemProperties("ERROR_PAGE");
    
    public static final String FORWARD_SESSION_EXPIRE  = "reLogon";
    
    public static final String  FORWARD_MESSAGE_PAGE = "FORWARD_MESSAGE_PAGE";
   
    /**
     * Session keys under which getForward stores the message box HTML, the show flag and the
     * forward URL.
     */
    public static final String MESSAGE_SESSION_NAME =   "____MESSAGE_SESSION_____NAME";
    public static final String SHOW_MESSAGE_SESSION_NAME =   "____SHOW_MESSAGE_SESSION______NAME";
    public static final String FORWARD_URL_SESSION_NAME = "___FORWARD_URL_SESSION______NAME";
    
    /**
     * Stored under SHOW_MESSAGE_SESSION_NAME whenever a message is present.
     */
    public static final String TRUE = "TRUE";
    public static final String FORWARD = "forward";
   }
