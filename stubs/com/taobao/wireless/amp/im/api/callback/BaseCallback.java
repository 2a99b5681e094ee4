// Stand-in for the AMP IM API: BaseCallback, written from what the program's callers use.
package com.taobao.wireless.amp.im.api.callback;

public interface BaseCallback {
    void onException(String arg0, String arg1, Object arg2, Object arg3);
}
