// Stand-in for the account sign-in SDK (com.ali.user): the answer of one of its RPC calls, as the
// program's callbacks receive it. Only the members the program reads, written from its callers.
package com.ali.user.mobile.rpc;

public class RpcResponse<T> {
    public String actionType;
    public int code;
    public CharSequence codeGroup;
    public String message;
    public String msgCode;
    public String msgInfo;
    public T returnValue;
}
