/*
 * Unchecked exception with a message and an optional cause.
 */
package com.renrilia.util;

/**
 * 框架的基础异常。
 */
public class BaseException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BaseException(String message, Throwable cause) {
		super(message, cause);
	}
}
