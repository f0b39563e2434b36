/*
 * Checked BaseException; message and optional cause go to Exception unchanged, errorCode stays 0.
 */
package com.dralatia.exception;

/**
 * 写入文件失败
 */
public class WriteFileException extends BaseException {
	private static final long serialVersionUID = 1L;

	public WriteFileException(String errorMsg) {
		super(errorMsg);
	}

	public WriteFileException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}
}
