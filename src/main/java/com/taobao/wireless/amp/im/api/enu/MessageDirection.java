package com.taobao.wireless.amp.im.api.enu;

public class MessageDirection {
    public static String receive = "receive";
    public static String send = "send";
}
