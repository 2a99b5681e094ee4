package com.taobao.wireless.amp.im.api.enu;

public class MessageRemindType {
    public static Object auto = null;
    public static Object notRemind = null;
    public static String silent = "silent";
}
