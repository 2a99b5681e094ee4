// Stand-in for the OpenIM (mobileim) SDK: WXType, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class WXType {
    public static Object MsgCollectionType = null;
    public static String WXDevType = "WXDevType";
    public static String WXInpuState = "WXInpuState";
    public static Object WXPluginMsgType = null;

    public static class WXAddContactType {
        public static String answerQuestion = "answerQuestion";
        public static String needVerify = "needVerify";
        public static String normal = "normal";
    }

    public static class WXCommuType {
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType commu_net = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType commu_null = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType commu_unknown = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType commu_wap = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType commu_wifi = null;
        public Object getValue() { return null; }
        public static com.alibaba.mobileim.channel.constant.WXType.WXCommuType valueOf(int arg0) { return null; }
    }

    public static class WXEnvType {
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType daily = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType online = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType pre = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType sandbox = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType test = null;
        public int getValue() { return 0; }
        public static com.alibaba.mobileim.channel.constant.WXType.WXEnvType valueOf(int arg0) { return null; }
    }

    public enum WXInitState {
        ;
        public static com.alibaba.mobileim.channel.constant.WXType.WXInitState idle = null;
        public int getValue() { return 0; }
    }

    public enum WXLoginState {
        logining, success;
        public Object getValue() { return null; }
    }

    public enum WXOnlineState {
        offline, stealth;
        public static com.alibaba.mobileim.channel.constant.WXType.WXOnlineState online = null;
        public Object getValue() { return null; }
    }

    public static class WXPwdType {
        public static Object auth = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType openimid = null;
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType password = null;
        public int getValue() { return 0; }
        public static com.alibaba.mobileim.channel.constant.WXType.WXPwdType valueOf(int arg0) { return null; }
    }

    public static class WXSysEventType {
        public static String account_login = "account_login";
        public static String account_logout = "account_logout";
        public static String net_state = "net_state";
        public static Object net_strength = null;
        public static Object service_state = null;
    }

    public static class WXTribeMsgType {
        public static String updateMemberNick = "updateMemberNick";
    }

    public enum WxOrderStatus {
        ;
    }
}
