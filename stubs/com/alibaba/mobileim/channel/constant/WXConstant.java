// Stand-in for the OpenIM (mobileim) SDK: WXConstant, written from what the program's callers use.
package com.alibaba.mobileim.channel.constant;

public class WXConstant {

    public static class APPID {
        /**
         * The app id of an OpenIM app. It starts as 0 ("not specified"), which makes the channel
         * derive the id from the app key; once a real id is known the channel stores it here.
         */
        public static int APPID_OPENIM = 0;
    }
}
