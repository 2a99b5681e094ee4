// Stand-in for the AMP messaging SDK: AmpImRpcService, written from what the program's callers use.
package com.taobao.tao.amp.remote.acdsrpc.imservice;

public class AmpImRpcService {
    public void send(java.util.Map<String,Object> arg0, String arg1, String arg2, com.taobao.tao.amp.remote.acdsrpc.imservice.AmpImRpcCallBack arg3) {}
}
