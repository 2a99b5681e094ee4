package com.taobao.wireless.amp.im.api.enu;

public class VirtualGroupAddType {
    public static final String FIRST = "FIRST";
}
