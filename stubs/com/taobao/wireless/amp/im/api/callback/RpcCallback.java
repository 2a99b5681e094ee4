// Stand-in for the AMP IM API: RpcCallback, written from what the program's callers use.
package com.taobao.wireless.amp.im.api.callback;

public interface RpcCallback {
}
