/*
 * Unchecked business error, so service code can throw it without declaring it; each constructor
 * passes straight to RuntimeException.
 */
package com.zk.common.exception;

/**
 * 业务异常, 消息为国际化文本或JSON
 */
public class ZKBusinessException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ZKBusinessException(String message) {
		super(message);
	}

	public ZKBusinessException(Throwable cause) {
		super(cause);
	}

	public ZKBusinessException(String message, Throwable cause) {
		super(message, cause);
	}
}
