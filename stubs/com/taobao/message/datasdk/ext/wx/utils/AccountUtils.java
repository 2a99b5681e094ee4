// Stand-in for the message kit SDK: AccountUtils, written from what the program's callers use.
package com.taobao.message.datasdk.ext.wx.utils;

public class AccountUtils {
    /** The account domain prefix of an IM app id, as the channel's own table gives it; null for an id that is not a number. */
    public static String getPrefixFromAppId(String appId) {
        if (appId == null || appId.isEmpty()) return null;
        try {
            return com.alibaba.mobileim.channel.constant.B2BConstant.getPrefixFromAppId(Integer.parseInt(appId.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
