/*
 * Stand-in for the UC web engine (com.uc.webview.export): the answer to an SSL error of a page,
 * passed to the platform's handler.
 */
package com.uc.webview.export;

public class SslErrorHandler {
    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
