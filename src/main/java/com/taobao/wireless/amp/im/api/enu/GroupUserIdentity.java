package com.taobao.wireless.amp.im.api.enu;

public class GroupUserIdentity {
    public static String active = "active";
    public static com.taobao.wireless.amp.im.api.enu.GroupUserIdentity admin = null;
    public static com.taobao.wireless.amp.im.api.enu.GroupUserIdentity guest = null;
    public static com.taobao.wireless.amp.im.api.enu.GroupUserIdentity owner = null;
    public static com.taobao.wireless.amp.im.api.enu.GroupUserIdentity superAdmin = null;
    public String code() { return null; }
}
