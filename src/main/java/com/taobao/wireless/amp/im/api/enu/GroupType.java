package com.taobao.wireless.amp.im.api.enu;

public class GroupType {
    public static String group = "group";
    public static Object virtualGroup = null;
}
