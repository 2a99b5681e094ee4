// Stand-in for the wxlib support library of the IM SDK: HttpRequestGet, written from what the program's callers use.
package com.alibaba.wxlib.util.http;

public class HttpRequestGet {
    public HttpRequestGet() {}
    public HttpRequestGet(String arg0, java.util.Map<String,String> arg1, Object arg2) {}
    public String simpleHttpRequest() { return null; }
}
