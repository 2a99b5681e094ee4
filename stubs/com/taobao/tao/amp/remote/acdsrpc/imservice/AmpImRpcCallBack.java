// Stand-in for the AMP messaging SDK: AmpImRpcCallBack, written from what the program's callers use.
package com.taobao.tao.amp.remote.acdsrpc.imservice;

public class AmpImRpcCallBack {
    public void onError(int arg0, String arg1) {}
    public void onSuccess(Object arg0) {}
}
