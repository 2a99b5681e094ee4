// Stand-in for the outside library com.ali.user.mobile.exception (not served by a registry): only the members the program calls, written from its callers.
package com.ali.user.mobile.exception;

public class RpcException extends RuntimeException {
    public RpcException(Integer arg0, String arg1) {}
    public RpcException() { super(); }
    public RpcException(String arg0) { super(arg0); }
    public RpcException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public RpcException(Throwable arg0) { super(arg0); }

    public static void isSystemError(Object arg0) {}
}
