/*
 * Stand-in for the UC web engine (com.uc.webview.export): the page-chrome callbacks of a UC web view
 * (progress, title, JS dialogs, permissions, file choosing); each does the platform's default.
 * Progress, title and file choosing are also handed on to the same callbacks in the platform's
 * form (with the platform web view inside), so a client written for the platform's web view sees
 * them too.
 */
package com.uc.webview.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
        onProgressChanged(coreOf(view), newProgress);
    }

    public void onProgressChanged(android.webkit.WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
        onReceivedTitle(coreOf(view), title);
    }

    public void onReceivedTitle(android.webkit.WebView view, String title) {
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return false;
    }

    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        return onShowFileChooser(coreOf(view), filePathCallback, params == null ? null : params.params);
    }

    public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
            android.webkit.WebChromeClient.FileChooserParams params) {
        return false;
    }

    /** The chooser of pages on cores older than onShowFileChooser; this core never calls it. */
    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
    }

    /** The platform web view inside a UC web view, or null. */
    private static android.webkit.WebView coreOf(WebView view) {
        if (view == null) {
            return null;
        }
        android.view.View core = view.getCoreView();
        return core instanceof android.webkit.WebView ? (android.webkit.WebView) core : null;
    }

    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    /** What a page asks for when it opens a file chooser. */
    public static class FileChooserParams {
        public static final int MODE_OPEN = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN;
        public static final int MODE_OPEN_MULTIPLE = android.webkit.WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE;

        private final android.webkit.WebChromeClient.FileChooserParams params;

        FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
            this.params = params;
        }

        public int getMode() {
            return params.getMode();
        }

        public String[] getAcceptTypes() {
            return params.getAcceptTypes();
        }

        public boolean isCaptureEnabled() {
            return params.isCaptureEnabled();
        }

        public CharSequence getTitle() {
            return params.getTitle();
        }

        public String getFilenameHint() {
            return params.getFilenameHint();
        }

        public Intent createIntent() {
            return params.createIntent();
        }

        public static Uri[] parseResult(int resultCode, Intent data) {
            return android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, data);
        }
    }
}
