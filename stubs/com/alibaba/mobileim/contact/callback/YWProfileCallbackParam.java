// Stand-in for the OpenIM (mobileim) SDK: YWProfileCallbackParam, written from what the program's callers use.
package com.alibaba.mobileim.contact.callback;

public class YWProfileCallbackParam {
    public String appkey;
    public com.alibaba.mobileim.contact.callback.YWProfileCallbackParam.ProfileType flag;
    public String userid;

    public static class ProfileType {
        public static String P2pChat = "P2pChat";
        public static com.alibaba.mobileim.contact.callback.YWProfileCallbackParam.ProfileType TribeChat = null;
    }
}
