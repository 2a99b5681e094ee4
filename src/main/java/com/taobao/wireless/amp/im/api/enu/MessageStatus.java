package com.taobao.wireless.amp.im.api.enu;

public class MessageStatus {
    public static String unread = "unread";
}
