/*
 * Static device-information getters. getImsi is the only one that queries the system; the others
 * return null.
 */
package com.alibaba.wxlib.util;

public class PhoneInfo {
    public static String getAndroidId(android.content.Context arg0) { return null; }
    public static String getBrand() { return null; }
    public static String getCPUInfo() { return null; }
    /**
     * The subscriber id of the SIM, or "" when it can't be read (no SIM, no permission).
     */
    public static String getImsi(android.content.Context context) {
        // A null context yields "" rather than null, so callers can compare or concatenate without
        // null checks.
        if (context == null) {
            return "";
        }
        try {
            // getSystemService can return null where there is no telephony, and getSubscriberId
            // can be null with no SIM. Both cases end as "".
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }
    public static String getLocalMacAddress(android.content.Context arg0) { return null; }
    public static String getOriginalImei(android.content.Context arg0) { return null; }
    public static String getOriginalImsi(android.content.Context arg0) { return null; }
    public static String getPhoneModel() { return null; }
    public static String getSerialNum() { return null; }
}
