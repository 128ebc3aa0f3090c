/*
 * Holds one forward choice of a v2 operation: its condition text, success and error messages, and
 * target address. All four are set once by the constructor and exposed only through getters.
 * OperationConfigV2Repository builds it from each forward element, using the element's trimmed
 * text as the address.
 */
package com.solririx.mydbc.v2.bean;

/**
 * 操作配置 v2 中的 &lt;forward condition successMessage errorMessage&gt;address&lt;/forward&gt;
 */
public class ForwardV2Bean {

	private String condition = null;

	private String successMessage = null;

	private String errorMessage = null;

	private String forwardAddress = null;

	public ForwardV2Bean(String condition, String successMessage, String errorMessage, String forwardAddress) {
		this.condition = condition;
		this.successMessage = successMessage;
		this.errorMessage = errorMessage;
		this.forwardAddress = forwardAddress;
	}

	public String getCondition() {
		return condition;
	}

	public String getSuccessMessage() {
		return successMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getForwardAddress() {
		return forwardAddress;
	}
}
