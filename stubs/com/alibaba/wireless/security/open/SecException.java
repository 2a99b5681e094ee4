// Stand-in for the security guard SDK: no native security component is available; it answers empty results. Only the members the program calls, written from its callers.
package com.alibaba.wireless.security.open;

public class SecException extends Exception {
    public SecException() { super(); }
    public SecException(String arg0) { super(arg0); }
    public SecException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public SecException(Throwable arg0) { super(arg0); }

    public Object getErrorCode() {
        return null;
    }
}
