/*
 * Every overload defaults to doing nothing, so an implementer overrides only the calls it serves;
 * a non-overridden call never reaches its callback.
 */
package com.alibaba.mobileim;

public interface IYWLoginService {
    default void login(String arg0, String arg1, com.alibaba.mobileim.login.YWPwdType arg2, long arg3, com.alibaba.mobileim.channel.event.IWxCallback arg4) {}
    default void login(String arg0, String arg1, long arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) {}
    default void login(com.alibaba.mobileim.YWLoginParam arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default void logout(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    default void logout(com.alibaba.mobileim.channel.event.IWxCallback arg0, int arg1, String arg2) {}
}
