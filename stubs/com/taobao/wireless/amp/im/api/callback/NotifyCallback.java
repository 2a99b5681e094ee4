// Stand-in for the AMP IM API: NotifyCallback, written from what the program's callers use.
package com.taobao.wireless.amp.im.api.callback;

public interface NotifyCallback {
}
