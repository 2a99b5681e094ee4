package com.cyrarex.kakalib.api;

/** A request of the scanner to the gateway failed: the server's error code and message. */
public class KakaLibMTopRequestException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	private final String errorCode;
	private final String errorInfo;

	public KakaLibMTopRequestException(String errorCode, String errorInfo) {
		super(errorCode + ": " + errorInfo);
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
