/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android.camera;

public interface PreviewReceiver {
    void onPreviewConfigure(Object p0);
    default void onPreviewFrame(Object p0) {
    }
}
