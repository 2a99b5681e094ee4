/*
 * Stand-in for the UC web engine (com.uc.webview.export): the user's answer to a JS prompt, passed to
 * the platform's result.
 */
package com.uc.webview.export;

public class JsPromptResult extends JsResult {
    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
