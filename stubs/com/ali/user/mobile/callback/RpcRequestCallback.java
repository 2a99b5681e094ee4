// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.callback;

import com.ali.user.mobile.rpc.RpcResponse;

public interface RpcRequestCallback {
    default void onError(RpcResponse arg0) {}
    default void onSuccess(RpcResponse arg0) {}
    default void onSystemError(RpcResponse arg0) {}
}
