package com.taobao.tao.amp.utils;

public class AmpBroadcastHelper {
    public static String AmpBroadcastSystemType = "AmpBroadcastSystemType";
    public static void sendBizCountBroadcast(android.app.Application arg0, String arg1, long arg2) {}
    public static void sendMessageBroadcast(android.app.Application arg0, String arg1, int arg2, com.taobao.wireless.amp.im.api.model.AMPMessage arg3) {}
}
