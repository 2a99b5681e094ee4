/*
 * Stand-in for the UC web engine (com.uc.webview.export): the page-chrome callbacks of a UC web view
 * (progress, title, JS dialogs, permissions, file choosing); each does the platform's default.
 */
package com.uc.webview.export;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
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
        return false;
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
