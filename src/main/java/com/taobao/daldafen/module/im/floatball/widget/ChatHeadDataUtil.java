/*
 * Holds two public string key constants, one for an X value and one for a Y value.
 */
package com.taobao.daldafen.module.im.floatball.widget;

public class ChatHeadDataUtil {

    public static final String CURRENT_LOGIN_USER_POINT_X = "currentLoginUserPointX";
    public static final String CURRENT_LOGIN_USER_POINT_Y = "currentLoginUserPointY";

}
