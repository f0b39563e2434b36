/*
 * Signals a failed contract invocation through BaseException, optionally carrying an integer error
 * code and an underlying cause.
 */
package com.dralatia.exception;

public class ContractInvokeFailException extends BaseException {
	private static final long serialVersionUID = 1L;

	public ContractInvokeFailException() {
		super();
	}

	public ContractInvokeFailException(String errorMsg) {
		super(errorMsg);
	}

	/**
	 * The message goes to BaseException and the code is then written to the inherited errorCode
	 * field; constructors without a code leave that field as BaseException sets it.
	 */
	public ContractInvokeFailException(int errorCode, String errorMsg){
		super(errorMsg);
		this.errorCode = errorCode;
	}

	public ContractInvokeFailException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}

	public ContractInvokeFailException(int errorCode, String errorMsg, Throwable cause) {
		super(errorMsg, cause);
		this.errorCode = errorCode;
	}
}
