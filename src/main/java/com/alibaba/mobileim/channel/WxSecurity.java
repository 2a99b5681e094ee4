/*
 * A single shared instance whose certificate check by uid answers false for every pair of ids.
 */
package com.alibaba.mobileim.channel;

public class WxSecurity {
    public boolean checkCertificateByUID(int arg0, int arg1) { return false; }
    public static com.alibaba.mobileim.channel.WxSecurity getInstance() { return WxSecurityHolder.INSTANCE; }

    private static final class WxSecurityHolder {
        static final WxSecurity INSTANCE = new WxSecurity();
    }
}
