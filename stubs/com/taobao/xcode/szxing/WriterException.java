// Stand-in for the outside library com.taobao.xcode.szxing (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.xcode.szxing;

public class WriterException extends Exception {
    public WriterException() { super(); }
    public WriterException(String arg0) { super(arg0); }
    public WriterException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public WriterException(Throwable arg0) { super(arg0); }
}
