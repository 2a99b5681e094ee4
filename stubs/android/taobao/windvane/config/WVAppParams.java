/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.config): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package android.taobao.windvane.config;

public class WVAppParams {
    public Object appKey;
    public Object appTag;
    public Object appVersion;
    public Object imei;
    public Object imsi;
    public Object ttid;
    public Object ucsdkappkeySec;
}
