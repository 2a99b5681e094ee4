package com.taobao.wireless.amp.im.api.enu;

public class GroupUserUpdateType {
    public static String add = "add";
    public static String delete = "delete";
    public static String leave = "leave";
    public static String modify = "modify";
}
