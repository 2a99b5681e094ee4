// Stand-in for the OpenIM (mobileim) SDK: IYWContact, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    default String getAppKey() { return null; }
    default String getAvatarPath() { return null; }
    default String getShowName() { return null; }
    default String getUserId() { return null; }
}
