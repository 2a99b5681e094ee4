// Written from the program's own callers: the members they use.
package com.ali.user.mobile.rpc;

import com.ali.user.mobile.rpc.login.model.MLoginTokenReturnValue;

public class RpcResponse<T> {
    public String actionType;
    public Object code;
    public CharSequence codeGroup;
    public String message;
    public Object msgCode;
    public Object msgInfo;
    public MLoginTokenReturnValue returnValue;
}
