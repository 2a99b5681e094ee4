package com.taobao.wireless.amp.im.api.enu;

public class BizAckType {
    public static String reviceNotify = "reviceNotify";
}
