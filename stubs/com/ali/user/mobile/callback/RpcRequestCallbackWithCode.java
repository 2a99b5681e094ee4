// Stand-in for the account sign-in SDK (com.ali.user): the callback of an RPC call that also reports
// an error string. Only the members the program calls, written from its callers.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallbackWithCode {
    void onError(String code, RpcResponse response);

    void onSuccess(RpcResponse response);

    void onSystemError(String code, RpcResponse response);
}
