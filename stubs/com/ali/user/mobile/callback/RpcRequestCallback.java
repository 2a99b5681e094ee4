// Stand-in for the outside library com.ali.user.mobile.callback (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.callback;

public class RpcRequestCallback {
    public void onError(Object arg0) {}
    public void onSuccess(Object arg0) {}
    public void onSystemError(Object arg0) {}
}
