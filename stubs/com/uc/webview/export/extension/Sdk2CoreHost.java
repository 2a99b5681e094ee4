/*
 * Stand-in for the UC web engine (com.uc.webview.export.extension): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.uc.webview.export.extension;

public class Sdk2CoreHost {
    public static Object impl() {
        return null;
    }
}
