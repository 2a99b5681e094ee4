// Stand-in for the outside library com.ali.user.mobile.callback (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.callback;

public class RpcRequestCallbackWithCode {
    public void onError(String arg0, Object arg1) {}
    public void onSuccess(Object arg0) {}
    public void onSystemError(String arg0, Object arg1) {}
}
