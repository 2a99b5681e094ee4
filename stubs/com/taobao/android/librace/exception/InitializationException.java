// Stand-in for the outside library com.taobao.android.librace.exception (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.librace.exception;

public class InitializationException extends Exception {
    public InitializationException(Throwable arg0) { super(arg0); }
    public InitializationException(String arg0) { super(arg0); }
    public InitializationException() { super(); }
    public InitializationException(String arg0, Throwable arg1) { super(arg0, arg1); }
}
