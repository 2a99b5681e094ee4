/*
 * Callback for a group QR code request; both methods default to doing nothing.
 */
package com.taobao.tao.amp.extend4qn.mtop;

public interface AmpGroupQRCodeListener {
    default void onError(String arg0, String arg1) {}
    default void onSuccess(String arg0, String arg1) {}
}
