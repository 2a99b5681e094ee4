package com.taobao.wireless.amp.im.api.enu;

public class GroupUpdateType {
    public static String add = "add";
    public static String delete = "delete";
    public static String modify = "modify";
}
