// Stand-in for the OpenIM (mobileim) SDK: IContactListListener, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContactListListener {
    default void onChange(int arg0) {}
    default void onDeleteContact(String[] arg0) {}
    default void onSyncContactsComplete() {}
}
