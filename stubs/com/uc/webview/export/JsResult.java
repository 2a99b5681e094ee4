/*
 * Stand-in for the UC web engine (com.uc.webview.export): the user's answer to a JS dialog, passed to
 * the platform's result.
 */
package com.uc.webview.export;

public class JsResult {
    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
