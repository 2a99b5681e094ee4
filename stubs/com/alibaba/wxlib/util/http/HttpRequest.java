// Stand-in for the wxlib support library of the IM SDK: HttpRequest, written from what the program's callers use.
package com.alibaba.wxlib.util.http;

public class HttpRequest {
    public Object jsonInterpret;
    public HttpRequest() {}
    public HttpRequest(Object arg0, String arg1) {}
    public Object getMonitorUrl(String arg0) { return null; }
}
