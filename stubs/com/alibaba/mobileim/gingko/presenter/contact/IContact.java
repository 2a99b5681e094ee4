// Stand-in for the OpenIM (mobileim) SDK: IContact, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IContact {
    default String getAvatarPath() { return null; }
    default String getLid() { return null; }
    default String getShowName() { return null; }
    default String getSignatures() { return null; }
}
