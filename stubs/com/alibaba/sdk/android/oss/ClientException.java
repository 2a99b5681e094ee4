// Stand-in for the outside library com.alibaba.sdk.android.oss (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {
    public ClientException() { super(); }
    public ClientException(String arg0) { super(arg0); }
    public ClientException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public ClientException(Throwable arg0) { super(arg0); }
}
