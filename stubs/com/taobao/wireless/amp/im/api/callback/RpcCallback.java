// Stand-in for the AMP IM API: RpcCallback, written from what the program's callers use.
package com.taobao.wireless.amp.im.api.callback;

public interface RpcCallback {
    default void callback(Object arg0) {}
    default void onException(Object arg0, String arg1, Exception arg2, Object arg3) {}
}
