package com.taobao.wireless.amp.im.api.enu;

public class ParamType {
    public static Class<?> getTypeClass(Integer arg0) { return null; }
}
