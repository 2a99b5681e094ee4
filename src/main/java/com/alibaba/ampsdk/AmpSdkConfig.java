package com.alibaba.ampsdk;

public class AmpSdkConfig {
    public static boolean isEnableAmpTribe(com.alibaba.mobileim.utility.UserContext arg0) { return false; }
    public static boolean isEnableAmpTribe(com.alibaba.mobileim.utility.UserContext arg0, com.alibaba.mobileim.tribe.WxTribe arg1) { return false; }
}
