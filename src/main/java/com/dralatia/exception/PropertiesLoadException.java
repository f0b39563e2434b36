/*
 * Checked BaseException with message or message-and-cause constructors; errorCode is never
 * assigned, so stays 0.
 */
package com.dralatia.exception;

/**
 * 读取配置文件失败
 */
public class PropertiesLoadException extends BaseException {
	private static final long serialVersionUID = 1L;

	public PropertiesLoadException(String errorMsg) {
		super(errorMsg);
	}

	public PropertiesLoadException(String errorMsg, Throwable cause) {
		super(errorMsg, cause);
	}
}
