package com.taobao.wireless.amp.im.api.enu;

public class UpdateType {
    public static String cvs = "cvs";
    public static String user = "user";
}
