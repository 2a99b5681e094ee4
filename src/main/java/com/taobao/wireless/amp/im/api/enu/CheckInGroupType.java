package com.taobao.wireless.amp.im.api.enu;

public class CheckInGroupType {
    public static String inviteFriend = "inviteFriend";
}
