/*
 * Runs one configured operation for an HTTP request. It looks up the operation config by the
 * operationId parameter, or by the operation parameter if that finds nothing. It then runs each
 * method whose condition is blank or evaluates true, using an executor created from the method's
 * class name and reused within the call, and finally picks a forward address. Conditions read
 * request, attribute and session values through getParameter, so the request must be stored first.
 * The operation fails if any executor fails or cannot be created. Forward selection may also store
 * an HTML message box and the forward URL in the session.
 */
package com.solririx.console.v2.business;

import com.abcer.log.Logger;
import com.solririx.constants.ConsoleConsts;
import com.solririx.mydbc.v2.bean.ForwardV2Bean;
import com.solririx.mydbc.v2.bean.MethodV2Bean;
import com.solririx.mydbc.v2.bean.OperationV2Bean;
import com.solririx.mydbc.v2.repository.OperationConfigV2Repository;
import com.solririx.utils.JavaScriptUtil;
import com.solririx.utils.RequestHelper;
import com.solririx.utils.TMPL;
import com.solririx.utils.TemplatesLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import tools.tool;

public class ExecuteV2Business
{
    private static Logger log = Logger.getLogger();
    
    private static String DEFAULT_BUSINESS_EXECUTE_CLASS = "com.solririx.business.DefaultBuinessEexcute";
    
    /** 请求对象 */
    private HttpServletRequest request = null;
    
    /**
     * @return 返回 request。
     */
    public HttpServletRequest getRequest()
    {
        return request;
    }
    
    /**
     * @param request 要设置的 request。
     */
    public void setRequest(HttpServletRequest request)
    {
        this.request = request;
    }
    
    /**
     * @return 返回 response。
     */
    public HttpServletResponse getResponse()
    {
        return response;
    }
    
    /**
     * @param response 要设置的 response。
     */
    public void setResponse(HttpServletResponse response)
    {
        this.response = response;
    }
    
    /** 响应对象 */
    private HttpServletResponse response = null;
    
    /** 执行是否成功 */
    private boolean success = false;
    
    /**
     * isSuccess
     * 
     * @return 返回 success。
     */
    public boolean isSuccess()
    {
        return success;
    }
    
    /**
     * @param success 要设置的 success。
     */
    public void setSuccess(boolean success)
    {
        this.success = success;
    }
    
    /**
     * 
     * execute 进行业务操作
     * 
     * @param request
     * @param response
     * @return
     */
    public String execute(HttpServletRequest request,
            HttpServletResponse response)
    {
        
        log.info(this.getClass().getName()
                + "[execute]: do business now.....");
        
        // Must happen before any condition is evaluated: getParameter reads through getRequest(),
        // and while it is null every placeholder lookup yields null and falls back to its default.
        setRequest(request);
        setResponse(response);
        
        String operationId = RequestHelper.getString(request, ConsoleConsts.OPERATION_ID);
        
        // A missing or blank operationId ends the call with the configured error page address
        // instead of a forward.
        if (operationId == null || ConsoleConsts.NULL.equals(operationId.trim()))
        {
            log.info(this.getClass().getName()+":operationId==null");
            return ConsoleConsts.DEFAULT_ERROR;
        }
        
        OperationV2Bean operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationId);
        // If no config matches operationId, the value of the operation parameter is tried as the
        // lookup key instead.
        if (operationV2Bean == null)
        {
            operationId = RequestHelper.getString(request, ConsoleConsts.OPERATION);
            operationV2Bean = OperationConfigV2Repository.getOperationConfig(operationId);
        }
        
        if (operationV2Bean == null)
        {
            log.info("operationV2Bean==null");
            
            return ConsoleConsts.DEFAULT_ERROR;
        }
        
        boolean operateResult = true;//操作执行结果
        
        List<MethodV2Bean> methodBeanList = operationV2Bean.getMethodBeanList();
        
        // With no methods configured the operation counts as successful and goes straight to
        // forward selection; the success field is not updated on this path.
        if (methodBeanList==null||methodBeanList.size() == 0)
        {
            
            log.info(this.getClass().getName()
                    + "[invoke]:methodBeanList==null||methodBeanList.size()==0");
            
            return getForward(request, operationV2Bean, operateResult);
        }
        
        MethodV2Bean methodBean = null;
        
        {
            String className =  null;
            String condition =  null;
           
            Object instance =  null;
            
            BusinessV2ExecutorApi executor =  null;
           
            try
            {
                // Caches one executor per class name for this call only, so methods sharing a
                // businessClass run on the same instance; that instance's state is reset below
                // before each invoke.
                Map<String,BusinessV2ExecutorApi> instanceMap = new HashMap<String,BusinessV2ExecutorApi>();
                int size = methodBeanList.size();
                for (int i = 0; i < size; i++)
                {
                    methodBean = methodBeanList.get(i);
                    
                    className = methodBean.getBusinessClass();
                    
                    condition = methodBean.getCondition();
                    
                    // A blank condition always runs the method; otherwise the condition is filled
                    // with request values and evaluated, and an evaluation error counts as false.
                    if(isNull(condition) || evaluateCondition(condition) )
                    {
                        executor = instanceMap.get(className);
                        if(executor==null)
                        {
                            instance = tool.getInstance(className,null);
                            
                            // A class that cannot be created or does not implement
                            // BusinessV2ExecutorApi marks the whole operation failed, but the
                            // remaining methods still run; it is not cached, so a later method
                            // naming the same class tries creation again.
                            if (instance == null || !(instance instanceof BusinessV2ExecutorApi))
                            {
                                log.info(this.getClass().getName()
                                        + "[invoke]:method instance==null ||!(instance instanceof AbstractV2BusinessExecutor"
                                        );
                                operateResult = false;
                                continue;
                            }
                            executor = (BusinessV2ExecutorApi) instance;
                            
                            instanceMap.put(className, executor);
                        }
                        
                        // A cached executor keeps its flag from the method it ran before, so it is
                        // cleared here; otherwise a leftover success could hide a failure.
                        executor.setSuccess(false);
                        
                        executor.setRequest(request);
                        executor.setResponse(response);
                        executor.setOperationV2Bean(operationV2Bean);
                        executor.setMethodBean(methodBean);
                        
                        executor.invoke();
                        
                        // One failed method makes the whole operation failed; later successes do
                        // not undo it.
                        if (!executor.isSuccess())
                            operateResult = false;
                        
                        // Overwritten after each method that runs, so only the code and message of
                        // the last executed method remain.
                        setResultCode(executor.getResultCode());
                        setResultMessage(executor.getResultMessage());
                        
                    }
                }
                
            	setSuccess(operateResult);
            	
            	instanceMap.clear();
               
            	instanceMap =null;
            	
                return getForward(request, operationV2Bean, operateResult);
                
            }
            catch (Exception ex)
            {
              // An exception from creation, invoke or forward selection skips any remaining
              // methods and returns the error page address.
              log.info("ExecuteBusiness Throw Exception:"+ex)  ;
              ex.printStackTrace();
              
              return ConsoleConsts.DEFAULT_ERROR;
            }
           
        }
        
    }
    
    /**
     * 
     * getForward
     * 
     * @param request
     * @param operationV2Bean
     * @param operateResult
     * @return
     */
    private String getForward(HttpServletRequest request,
            OperationV2Bean operationV2Bean,boolean operateResult)
    {
        
        // A non-blank forward parameter other than the text null, in any case, overrides the
        // configured forwards: it only gets its parameters filled, with no message box and no
        // session URL.
        String forward = request.getParameter("forward");
        if (forward == null || ConsoleConsts.NULL.equals(forward.trim()) || ConsoleConsts.NULL_NULL.equalsIgnoreCase(forward))
        {
            
            //        取得转向的地址
            
            List<ForwardV2Bean> forwardBeanList = operationV2Bean.getForwardBeanList();
            
            ForwardV2Bean forwardBean = getNextForward(forwardBeanList);
            
            // An operation with no configured forwards leads to the error page.
            if (forwardBean == null)
                return ConsoleConsts.DEFAULT_ERROR ;
            
            String message = getMessage(request, forwardBean, operateResult);
            // Without a message the session message attributes are left as they were.
            if(message!=null&&!ConsoleConsts.NULL.equals(message.trim()))
            {
                   request.getSession().setAttribute(ConsoleConsts.SHOW_MESSAGE_SESSION_NAME,ConsoleConsts.TRUE);        
                   request.getSession().setAttribute(ConsoleConsts.MESSAGE_SESSION_NAME, message);              
            }
            
            // The filled address is both stored in the session and returned.
            forward = tool.fillParams(forwardBean.getForwardAddress(), request);
            
            request.getSession().setAttribute(ConsoleConsts.FORWARD_URL_SESSION_NAME, forward);
        }
        else forward = tool.fillParams(forward, request);
        
        return forward;
    }
    
    /**
     * Loaded once at class initialisation and shared by all instances; each call works on its own
     * copy because String.replace returns a new string.
     */
    private static String message_box_tmpl = TemplatesLoader
    .getTemplate(TMPL.CONSOLE_MESSAGE_BOX_TMPL);
    /**
     * 
     * getMessage
     * @param request
     * @param forwardBean
     * @param operateResult
     * @return
     */
    private  String getMessage(HttpServletRequest request,
        ForwardV2Bean forwardBean,boolean operateResult)
    {
        String    message = null;
        
        //根据操作结果选择提示信息
        if(forwardBean!=null)
        {
          // The success message is shown after a successful operation, the error message
          // otherwise.
          if(operateResult)
                  message = forwardBean.getSuccessMessage();
             else     message = forwardBean.getErrorMessage();
        }
        
        //没有提示信息时返回空
        if (isNull(message)) return ConsoleConsts.NULL;
        
        // Filled the same way as in getForward, then HTML-escaped with & replaced first, so the
        // entities added later are not escaped twice; for example a&b<c becomes a&amp;b&lt;c.
        String url = tool.fillParams(forwardBean.getForwardAddress(), request);
        //地址中含请求参数的值, 转义后写入HTML
        url = url.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        
        String messageTmpl = message_box_tmpl;
        // Every occurrence of each placeholder in the template is replaced.
        messageTmpl = messageTmpl.replace("{$message}", message);
        messageTmpl = messageTmpl.replace("{$url}",url);
        
        return messageTmpl;
    }
    
    /**
     * 
     * getNextForward 返回跳转
     * @param forwardBeanList
     * @return
     */
    public ForwardV2Bean getNextForward(List<ForwardV2Bean> forwardBeanList)
    {
        ForwardV2Bean forwardBean = null;
        
        // A single forward is returned without evaluating its condition. With several, the first
        // whose condition holds wins, and the first is the default when none holds; for example,
        // with conditions blank and $[x]>1 and x=0, both evaluate false and index 0 is returned.
        if(forwardBeanList==null) return null;
    
        int size = forwardBeanList.size();
        
        if(size == 0) return null;
        
        else if(size == 1)
        {
        	return forwardBeanList.get(0);
        }
        
        for(int i=0;i<size;i++)
        {
            forwardBean = forwardBeanList.get(i);
            
            if(evaluateCondition(forwardBean.getCondition()))
            {
                return forwardBean;
            }
        }
        
        return forwardBeanList.get(0);
    }
    
    /**
     * 
     * evaluateCondition 判断转向条件
     * 
     * @param condition
     * @return
     */
    public boolean evaluateCondition(String condition)
    {
        // A blank condition evaluates false here, unlike the method loop in execute, where a blank
        // condition means run.
        if (isNull(condition)) return false;
        
        boolean result =  false;
        
        try
        {
            // Placeholders are replaced with request values before the text is passed to
            // JavaScriptUtil.test.
            condition =changeExpression(condition);
           
            JavaScriptUtil jsUtil = new JavaScriptUtil();
            result = jsUtil.test(condition);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            // Any failure in substitution or evaluation counts as false.
            return false;
        }
        
        return result;
    }
    
    /**
     * 
     * changeExpression
     *
     * @param expression
     * @return
     */
    public String changeExpression(String expression)
    {
    	Map<String,String[]> expParams=new HashMap<String,String[]>();
    	
        String[]params = expParams.get(expression);
        
        if(params==null)
        {
                // A null result from tool.parseParams means the expression is returned unchanged.
                params= tool.parseParams(expression);
                
                if(params==null){
             	   return expression;
             }
                
                expParams.put(expression, params);
        }
        
        String param=null;
        
        Object paramValue = null;
        
        String tempExpression =expression;
        String paramName = null;
        String[] tempParams =null;
        String defValue = null;
        
        for(int i=0;i<params.length;i++)
        {
           param = params[i];
           
            defValue = ConsoleConsts.NULL;
           
           // A param of the form name:default is split at the colon; for example age:0 looks up
           // age and uses 0 when no value is found. Without a colon the default is the empty
           // string.
           if(param.indexOf(":")!=-1)
           {
               tempParams = param.split(":");
               
               paramName = tempParams[0];
               
               defValue = tempParams[1];
           }else paramName = param;
           
           //从请求参数、请求属性或会话中取值，支持 bean 属性
           paramValue =getValueByKey(paramName);
           // Values that are found are escaped by escapeScriptValue, while a default is inserted
           // exactly as written in the expression.
           paramValue = paramValue==null?defValue:escapeScriptValue(paramValue.toString());
           
        	   tempExpression =tempExpression.replaceAll("\\$\\["+param+"\\]", Matcher.quoteReplacement(paramValue.toString()));
    
        }
        expParams.clear();
        expParams=null;
        return tempExpression;
    }
    
    private static String escapeScriptValue(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == '.' || c == '_' || c == '-' || c == ' ')
                sb.append(c);
            else
                sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString();
    }
    
    /**
     * 
     * getValueByKey
     *
     * @param key
     * @return
     */
    public Object getValueByKey(String key)
    {
    	Object value=null;
    	// A key without a dot is a plain lookup; with dots the first part is looked up and each
    	// later part is read as a bean property, so user.name reads property name of the value
    	// found for user.
    	if(key.indexOf(".")==-1)
    	{
    	   value=getParameter(key);
    	   if(value!=null)return value; 
    	}else{
    		String[]names = key.split("\\.");
    		
    		//get top parameter
    	    value =getParameter(names[0]);
    	    
    	    if(value==null)return null;
    	    
    	    //get value from bean property
    	    for(int i=0;i<names.length&&names.length>1;i++)
    	    {
    	       value=tool.getBeanPropertyValue(value, names[i+1]);
    	      if(value==null)
    	        	return null;
    	      if(i+1==names.length-1)	
    	    	  return value;
    	    }
    	}
    	
    	return null;
    }
    
    public Object getParameter(String name)
    {
    	// Lookup order is request parameter, then request attribute, then session attribute; the
    	// first non-null wins, so a parameter shadows a session value of the same name.
    	// getSession() creates a session if none exists.
    	if(getRequest()==null)return null;
    	
    	Object value= getRequest().getParameter(name);
    	
    	if(value!=null)return value;
    	
    	value= getRequest().getAttribute(name);
    	
    	if(value!=null)return value;
    	
    	value= getRequest().getSession().getAttribute(name);
    
    	if(value!=null)return value;
    	
    	return null;
    }
    
    public boolean isNull(String value)
    {
        // Blank means null, empty or only whitespace, since NULL is the empty string and trim
        // removes the surrounding whitespace.
        return value==null||ConsoleConsts.NULL.equals(value.trim());
    }
    
    private String resultCode = null;
    private String resultMessage = null;
    
    /**
     * Starts at -1; execute never changes it.
     */
    private int responseCode = -1;
    /**
     * @return 返回 responseCode。
     */
    public int getResponseCode()
    {
        return responseCode;
    }
    /**
     * @param responseCode 要设置的 responseCode。
     */
    public void setResponseCode(int responseCode)
    {
        this.responseCode = responseCode;
    }
    /**
     * @return 返回 resultCode。
     */
    public String getResultCode()
    {
        return resultCode;
    }
    /**
     * @param resultCode 要设置的 resultCode。
     */
    public void setResultCode(String resultCode)
    {
        this.resultCode = resultCode;
    }
  
    /**
     * @return 返回 resultMessage。
     */
    public String getResultMessage()
    {
        return resultMessage;
    }
    /**
     * @param resultMessage 要设置的 resultMessage。
     */
    public void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }
	 
}
