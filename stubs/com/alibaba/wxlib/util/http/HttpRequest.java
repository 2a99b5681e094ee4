// Stand-in for the wxlib support library of the IM SDK: HttpRequest, written from what the program's callers use:
// a request of a url whose result goes to a callback (jsonInterpret).
package com.alibaba.wxlib.util.http;

public class HttpRequest {
    protected String url;
    public com.alibaba.wxlib.util.IWxCallback jsonInterpret;

    public HttpRequest() {}

    public HttpRequest(com.alibaba.wxlib.util.IWxCallback callback, String url) {
        this.jsonInterpret = callback;
        this.url = url;
    }

    /** The url as the request monitor records it. */
    public MonitorUrl getMonitorUrl(String url) {
        return new MonitorUrl(url);
    }

    public static class MonitorUrl {
        public final String url;

        public MonitorUrl(String url) {
            this.url = url;
        }
    }
}
