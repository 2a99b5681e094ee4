// Stand-in for the OpenIM (mobileim) SDK: IGroup, written from what the program's callers use.
package com.alibaba.mobileim.gingko.presenter.contact;

public interface IGroup {
    default java.util.List<com.alibaba.mobileim.gingko.presenter.contact.IWxContact> getContacts() { return null; }
    default Long getId() { return null; }
    default String getName() { return null; }
    default Object getParentId() { return null; }
}
