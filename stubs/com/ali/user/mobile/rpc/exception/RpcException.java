// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.rpc.exception;

public class RpcException extends RuntimeException {
    public RpcException() { super(); }
    public RpcException(String arg0) { super(arg0); }
    public RpcException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public RpcException(Throwable arg0) { super(arg0); }

    public Object getCode() {
        return null;
    }
    public static boolean isSystemError(int arg0) {
        return arg0 == 6;
    }
}
