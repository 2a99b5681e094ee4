// Stand-in for the outside library com.alibaba.wireless.security.open (not served by a registry): only the members the program calls, written from its callers.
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
