// Stand-in for the account sign-in SDK (com.ali.user): no sign-in service is reachable, so it answers "not signed in" and opens nothing. Only the members the program calls, written from its callers.
package com.ali.user.mobile.exception;

public class RpcException extends RuntimeException {
    private int code;

    public RpcException(Integer arg0, String arg1) {
        super(arg1);
        code = arg0 == null ? 0 : arg0;
    }
    public RpcException() { super(); }
    public RpcException(String arg0) { super(arg0); }
    public RpcException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public RpcException(Throwable arg0) { super(arg0); }

    public int getCode() {
        return code;
    }

    public static boolean isSystemError(int arg0) {
        return arg0 == 6;
    }
}
