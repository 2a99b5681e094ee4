/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.notification): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.notification;

/** Hears the engine's notifications, such as templates that finished downloading. */
public interface IDXNotificationListener {
    void onNotificationListener(DXNotificationResult result);
}
