/*
 * Runs one console operation per request and decides where the request goes next. execute reads
 * the "operation" parameter, looks up its OperationBean, builds the configured business class (or
 * the default one) by reflection, wires in the bean, request and response, calls invoke and copies
 * its success flag, codes and message into this object. The target is then chosen in order: a
 * "forward" request parameter or attribute, then the invoke result, then the configured forward,
 * then the default error page. getMessage builds the optional message box that is left in the
 * session.
 */
package com.solririx.business;

import com.abcer.log.Logger;
import com.solririx.constants.ConsoleConsts;
import com.solririx.mydbc.bean.ForwardBean;
import com.solririx.mydbc.bean.OperationBean;
import com.solririx.mydbc.repository.OperationConfigRepository;
import com.solririx.utils.RequestHelper;
import com.solririx.utils.TMPL;
import com.solririx.utils.TemplatesLoader;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExecuteBusiness {

	private static Logger log = Logger.getLogger();

	/**
	 * Used when the operation config names no business class; it must implement
	 * BusinessExecutorApi, or the cast below fails and the default error page is returned.
	 */
	private static String DEFAULT_BUSINESS_EXECUTE_CLASS = "com.solririx.business.DefaultBuinessEexcute";// 默认业务执行类

	private boolean success = false;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	private String resultCode = null;

	private String resultMessage = null;

	private int responseCode = -1;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String execute(HttpServletRequest request,
			HttpServletResponse response) {
		log.info(this.getClass().getName() + "[execute]: do business now.....");

		String forward = ConsoleConsts.DEFAULT_ERROR;// 默认返回地址

		String operationName = RequestHelper.getString(request,
				"operation");

		if (operationName == null) {
			log.info("operationName == null");
			return forward;
		}

		OperationBean operationBean = OperationConfigRepository
				.getOperationConfig(operationName);

		if (operationBean == null) {
			log.info("operationBean == null");
			return forward;
		}

		String businessClass = operationBean.getBusinessClassName();// 业务执行类

		businessClass = businessClass == null ? DEFAULT_BUSINESS_EXECUTE_CLASS
				: businessClass;

		// 业务执行
		try {
			// Any failure from here on, such as an unknown class, a failed constructor or a class
			// not implementing BusinessExecutorApi, lands in the catch below and returns whatever
			// forward holds at that point.
			Object instance = Class.forName(businessClass).newInstance();

			if (instance == null) {
				log.info("BusinessExecuter obj == null");
			}

			String orgForward = operationBean.getForward();

			BusinessExecutorApi executor = (BusinessExecutorApi) instance;

			executor.setOperationBean(operationBean);
			executor.setRequest(request);
			executor.setResponse(response);

			forward = executor.invoke();

			// 获取当操作是否成功的标识
			boolean operateResult = executor.isSuccess();

			this.setSuccess(operateResult);
			this.setResultCode(executor.getResultCode());
			this.setResultMessage(executor.getResultMessage());
			this.setResponseCode(executor.getResponseCode());

			// An explicit target may come from the "forward" request parameter or, failing that,
			// from a request attribute of the same name; fromParameter records which, because only
			// the parameter value is vetted.
			String defForward = request.getParameter("forward");

			boolean fromParameter = defForward != null;

			defForward = defForward == null ? (String) request
					.getAttribute("forward") : defForward;

			if (defForward != null && !"".equals(defForward.trim())) {

				ForwardBean forwardBean = operationBean
						.getForwardBean(defForward);

				if (forwardBean == null) {
					if (fromParameter && !isLocalPath(defForward)) {
						log.info("forward parameter ignored: " + defForward);
					} else {
						forwardBean = new ForwardBean();
						forwardBean.setUrl(defForward);
					}
				}

				if (forwardBean != null) {
					// Restores the forward read before invoke, so a change made to the bean during
					// invoke does not stay on the configuration object.
					operationBean.setForward(orgForward);
					return forwardBean.getParamsURL(request);
				}
			}

			if (null == forward || forward.trim().equals("")) {// 未定义跳转地址
				forward = operationBean.getForward(); // 默认使用配置文件跳转地址

				if (null == forward || forward.trim().equals("")) {
					forward = ConsoleConsts.DEFAULT_ERROR;
				}
			} else if (forward.equalsIgnoreCase("null"))// forward="null"时不执行任何操作
			{
				// Any-case "null" makes V2Controller neither forward nor redirect; the session URL
				// is not set on this path.
				operationBean.setForward(orgForward);
				return "null";
			} else {
				String oldForward = forward;

				// The invoke result is first treated as a ForwardBean name; if none matches or its
				// URL comes out blank, the raw value is used as the URL.
				ForwardBean forwardBean = operationBean
						.getForwardBean(forward);

				if (forwardBean != null) {
					forward = forwardBean.getParamsURL(request);
				}

				if (forward == null || forward.trim().equals("")) {
					forward = oldForward;
				}

				System.out.println("\noperationBean.isShowMessage()="
						+ operationBean.isShowMessage());

				// The message is looked up by the unresolved name oldForward, and both session
				// attributes are set only when a non-blank message comes back.
				if (operationBean.isShowMessage()) {
					String message = getMessage(request, response,
							operationBean, oldForward, operateResult);
					
					System.out.println("\n operationBean-message="+message);

					if (message != null && !"".equals(message.trim())) {
						request.getSession().setAttribute(
								"____SHOW_MESSAGE_SESSION______NAME", "TRUE");

						request.getSession().setAttribute(
								"____MESSAGE_SESSION_____NAME", message);
					}

				}

			}

			operationBean.setForward(orgForward);

			// Reached on every normal path except the "null" return and the explicit-forward
			// return, which skip this session attribute.
			request.getSession().setAttribute(
					"___FORWARD_URL_SESSION______NAME", forward);

			log.info("forward============================>" + forward);
			return forward;
		} catch (Exception ex) {
			log.info("ExecuteBusiness Throw Exception:" + ex);
			ex.printStackTrace();
		}

		return forward;
	}

	private static boolean isLocalPath(String url) {
		String u = url.trim();
		String lower = u.toLowerCase();
		if (u.startsWith("//") || u.indexOf('\\') >= 0
				|| lower.startsWith("www.")
				|| u.matches("^[A-Za-z][A-Za-z0-9+.\\-]*:.*")) {
			return false;
		}
		return lower.indexOf("web-inf") < 0 && lower.indexOf("meta-inf") < 0;
	}

	/**
	 * Loaded once when the class is initialised and shared by all instances; getMessage works on
	 * copies made by replace, so it is never changed.
	 */
	private static String message_box_tmpl = TemplatesLoader
			.getTemplate(TMPL.CONSOLE_MESSAGE_BOX_TMPL);

	private String getMessage(HttpServletRequest request,
			HttpServletResponse response, OperationBean operationBean,
			String forward, boolean operateResult) {

		ForwardBean forwardBean = operationBean.getForwardBean(forward);

		String message = null;

		// Takes the ForwardBean's message when that bean exists, else the success or error message
		// chosen by operateResult; a blank ForwardBean message falls back the same way, and null
		// is returned if that is blank too.
		if (forwardBean == null) {
			if (operateResult) {
				message = operationBean.getSuccessMessage();
			} else {
				message = operationBean.getErrorMessage();
			}
		} else {
			message = forwardBean.getMessage();
		}

		if (message == null || "".equals(message.trim())) {
			if (operateResult) {
				message = operationBean.getSuccessMessage();
			} else {
				message = operationBean.getErrorMessage();
			}

			if (message == null || "".equals(message.trim())) {
				return null;
			}

		}

		// 无跳转配置时直接使用原跳转地址
		String url = forwardBean != null ? forwardBean.getParamsURL(request)
				: forward;

		// Fills the {$message} and {$url} placeholders of the message box template; the url may
		// hold request values, so it is HTML-escaped.
		String messageTmpl = message_box_tmpl;

		messageTmpl = messageTmpl.replace("{$message}", message);

		messageTmpl = messageTmpl.replace("{$url}", url.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));

		return messageTmpl;

	}

}
