package com.dralatia.exception;

/**
 * Checked base of the exceptions that carry an errorCode; subclasses with a code assign it.
 */
public class BaseException extends Exception {
	private static final long serialVersionUID = 1L;

	protected int errorCode;

	public BaseException() {
		super();
	}

	public BaseException(String errorMsg) {
		super(errorMsg);
	}

	public BaseException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}
}
