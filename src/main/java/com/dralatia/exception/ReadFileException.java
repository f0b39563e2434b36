/*
 * Checked BaseException whose two constructors only pass through, leaving errorCode at 0.
 */
package com.dralatia.exception;

/**
 * 读取文件失败
 */
public class ReadFileException extends BaseException {
	private static final long serialVersionUID = 1L;

	public ReadFileException(String errorMsg) {
		super(errorMsg);
	}

	public ReadFileException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}
}
