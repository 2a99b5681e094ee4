/*
 * IOException for an expired token, carrying a flag, set when it is created, that tells callers
 * whether the failed request may be retried.
 */
package com.alibaba.icbu.app.seller.oauth;

import java.io.IOException;

/**
 * 导致token过期的异常，带是否可重试标志
 */
public class TokenExpiredException extends IOException {
	private static final long serialVersionUID = -3316415375858098055L;

	private boolean mIsRetryable;

	public TokenExpiredException(String detailMessage, boolean isRetryable) {
		super(detailMessage);
		mIsRetryable = isRetryable;
	}

	public boolean isRetryable() {
		return mIsRetryable;
	}
}
