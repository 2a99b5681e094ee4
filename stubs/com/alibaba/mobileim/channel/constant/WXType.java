// Stand-in for the OpenIM (mobileim) SDK: WXType, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class WXType {

    public static class WXCommuType {
    }

    public enum WXInitState {
        ;
    }

    public enum WXLoginState {
        ;
    }

    public enum WXOnlineState {
        ;
    }

    public static class WXPwdType {
    }

    public static class WXSysEventType {
    }

    public enum WxOrderStatus {
        ;
    }
}
