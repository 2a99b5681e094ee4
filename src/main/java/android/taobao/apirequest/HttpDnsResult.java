/*
 * Plain holder for one resolved host: its IP, port and a SPDY-support flag.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

class HttpDnsResult {
    static {
        ReportUtil.by(887916453);
    }

    String host;
    String ip;
    int port;
    boolean supportSpdy;

    HttpDnsResult() {
    }
}
