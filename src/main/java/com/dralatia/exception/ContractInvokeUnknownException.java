/*
 * Signals a contract invocation whose outcome is unknown, offering the same five constructor forms
 * over BaseException as the failure exception.
 */
package com.dralatia.exception;

public class ContractInvokeUnknownException extends BaseException {
	private static final long serialVersionUID = 1L;

	public ContractInvokeUnknownException() {
		super();
	}

	public ContractInvokeUnknownException(String errorMsg) {
		super(errorMsg);
	}

	public ContractInvokeUnknownException(int errorCode, String errorMsg) {
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public ContractInvokeUnknownException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	/**
	 * The message and cause pass to BaseException before errorCode is assigned, so the cause stays
	 * attached to the exception chain.
	 */
	public ContractInvokeUnknownException(int errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
		this.errorCode = errorCode;
	}
}
