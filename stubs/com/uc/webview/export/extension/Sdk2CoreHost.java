/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): a plain replacement that lets the
 * program's code run; written from what its callers use. No engine is present, so remote debugging
 * only notes the request in the log.
 */
package com.uc.webview.export.extension;

import android.util.Log;

public class Sdk2CoreHost {
    private static final Sdk2CoreHost INSTANCE = new Sdk2CoreHost();

    public static Sdk2CoreHost impl() {
        return INSTANCE;
    }

    public void startRemoteDebugging(String url) {
        Log.i("Sdk2CoreHost", "no web engine for remote debugging: " + url);
    }
}
