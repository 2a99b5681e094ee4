// Stand-in for the OpenIM (mobileim) SDK: YWProfileCallbackParam, written from what the program's callers use.
package com.alibaba.mobileim.contact.callback;

public class YWProfileCallbackParam {
    public String appkey;
    public com.alibaba.mobileim.contact.callback.YWProfileCallbackParam.ProfileType flag;
    public String userid;

    /** The chat a profile is asked for. */
    public enum ProfileType {
        P2pChat,
        TribeChat
    }
}
