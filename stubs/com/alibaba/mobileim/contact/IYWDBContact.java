// Stand-in for the OpenIM (mobileim) SDK: IYWDBContact, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWDBContact extends IYWContact {
    default String getDnick() { return null; }
    default String getShowName() { return null; }
    default String getUserId() { return null; }
    default String getUserName() { return null; }
}
