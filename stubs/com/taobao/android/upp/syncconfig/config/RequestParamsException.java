// Stand-in for the outside library com.taobao.android.upp.syncconfig.config (not served by a registry): only the members the program calls, written from its callers.
package com.taobao.android.upp.syncconfig.config;

public class RequestParamsException extends Exception {
    public RequestParamsException() { super(); }
    public RequestParamsException(String arg0) { super(arg0); }
    public RequestParamsException(String arg0, Throwable arg1) { super(arg0, arg1); }
    public RequestParamsException(Throwable arg0) { super(arg0); }
}
