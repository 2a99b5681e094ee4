package com.alibaba.android.intl.hybrid.callback;

import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;

/**
 * Follows the writing of the log-in cookies of the web pages for the signed-in account.
 */
public interface FreeLoginCallback {

    void showLoadingDialog();

    void dismissLoadingDialog();

    /**
     * The cookies were written; callers that open a page of their own take this one.
     */
    default void onWriteCookieSuccess() {
    }

    /**
     * The cookies were written; targetUrl is the page to open now. By default as
     * {@link #onWriteCookieSuccess()}.
     */
    default void onWriteCookieSuccess(String targetUrl) {
        onWriteCookieSuccess();
    }

    void onWriteCookieFailed(Exception e);

    /**
     * Called at the end of every attempt, after success or failure.
     */
    void onWriteCookieFinish();

    /**
     * True when the caller writes the cookies itself from the given info.
     */
    boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo);
}
