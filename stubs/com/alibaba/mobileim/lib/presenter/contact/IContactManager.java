// Stand-in for the OpenIM (mobileim) SDK: IContactManager, written from what the program's callers use.
package com.alibaba.mobileim.lib.presenter.contact;

public interface IContactManager {
    default void addContact(com.alibaba.mobileim.lib.model.contact.Contact arg0, Object arg1, String arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3, com.alibaba.mobileim.channel.constant.WXType.WXAddContactType arg4) {}
    default void blockContact(String arg0, Object arg1) {}
    default com.alibaba.mobileim.gingko.presenter.contact.IWxContact getContact(String arg0) { return null; }
    /** Asks the IM server for the contact's profile; the server is out of reach, so the callback hears an error. */
    default void getContact(String userId, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
    /** Searches the IM server for a contact by its id; the server is out of reach, so the callback hears an error. */
    default void getContactForSearch(String userId, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
    default java.util.List<com.alibaba.mobileim.gingko.presenter.contact.IGroup> getGroupContacts() { return null; }
    /** The contacts kept on the device; the argument is the largest count wanted. */
    default java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> getContacts(int maxCount) { return new java.util.ArrayList<>(); }
    /** The contacts with these user ids, in that order. */
    default java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> getContacts(String[] userIds) { return new java.util.ArrayList<>(); }
    default com.alibaba.mobileim.gingko.presenter.contact.IShoppingGuide getShoppingGuide(String arg0) { return null; }
    default boolean isShoppingGuide(String arg0) { return false; }
    default Object syncContactsOnlineStatus(java.util.List<String> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
}
