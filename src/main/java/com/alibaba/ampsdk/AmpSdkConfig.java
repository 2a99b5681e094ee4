package com.alibaba.ampsdk;

/** The AMP group settings: the AMP tribe feature is on for every user and tribe, so the tribes the store holds are listed. */
public class AmpSdkConfig {
    public static boolean isEnableAmpTribe(com.alibaba.mobileim.utility.UserContext arg0) { return true; }
    public static boolean isEnableAmpTribe(com.alibaba.mobileim.utility.UserContext arg0, com.alibaba.mobileim.tribe.WxTribe arg1) { return true; }
}
