// Stand-in for the outside library com.ali.user.mobile.service (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.service;

import com.ali.user.mobile.callback.RpcRequestCallbackWithCode;

public class RpcService {
    public void remoteBusiness(Object arg0, Class<?> arg1, RpcRequestCallbackWithCode arg2) {}
}
