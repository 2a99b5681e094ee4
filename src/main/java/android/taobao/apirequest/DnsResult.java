/*
 * Plain field holder pairing an android lookup (times, result, IP, timeout) with a spdu one
 * (result, IP, time), plus compared and diffIP flags.
 */
package android.taobao.apirequest;

import com.taobao.codetrack.sdk.util.ReportUtil;

class DnsResult {
    static {
        ReportUtil.by(1478410957);
    }

    long androidConnTime;
    long androidDnsTime;
    int androidResult;
    String androidIP = "";
    boolean androidTimeout = false;
    boolean compared = false;
    boolean diffIP = false;
    int spduResult;
    String spduIP = "";
    long spduTime;

    DnsResult() {
    }
}
