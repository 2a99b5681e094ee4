// Stand-in for the OpenIM (mobileim) SDK: IXTribeMember, written from what the program's callers use.
package com.alibaba.mobileim.xplugin.tribe.interfacex;

public interface IXTribeMember {
    default String getAppKey() { return null; }
    default String getAvatarPath() { return null; }
    default String getRole() { return null; }
    default String getShowName() { return null; }
    default String getTribeNick() { return null; }
    default String getUserId() { return null; }
    default void setNick(String arg0) {}
    default void setTribeNick(String arg0) {}
}
