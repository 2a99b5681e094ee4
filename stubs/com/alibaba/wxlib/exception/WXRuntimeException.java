// Stand-in for the wxlib support library of the IM SDK: WXRuntimeException, written from what the program's callers use.
package com.alibaba.wxlib.exception;

public class WXRuntimeException extends RuntimeException {
    public WXRuntimeException() {}
    public WXRuntimeException(String arg0) {}
}
