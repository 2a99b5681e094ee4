/*
 * Static helpers over push JSON: convertJSON2Notice returns null, processPushExtraData returns
 * false, and statisticXPushArrival does nothing.
 */
package com.alibaba.tcms.utils;

public class XPushMsgManager {
    public static com.alibaba.tcms.notice.PushMessage convertJSON2Notice(org.json.JSONObject arg0) { return null; }
    public static boolean processPushExtraData(com.alibaba.tcms.service.TCMSService arg0, org.json.JSONObject arg1) { return false; }
    public static void statisticXPushArrival(String arg0, String arg1, long arg2) {}
}
