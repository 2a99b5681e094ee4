// Stand-in for the OpenIM (mobileim) SDK: IYWContactService, written from what the program's callers use.
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    default Object ackAddContact(String arg0, String arg1, boolean arg2, Object arg3, com.alibaba.mobileim.channel.event.IWxCallback arg4) { return null; }
    default Object addBlackContact(String arg0, String arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) { return null; }
    default Object addContact(String arg0, String arg1, Object arg2, Object arg3, com.alibaba.mobileim.channel.event.IWxCallback arg4) { return null; }
    void addContactCacheUpdateListener(com.alibaba.mobileim.contact.IYWContactCacheUpdateListener listener);
    default void addProfileUpdateListener(Object arg0) {}
    default Object chgContactRemark(String arg0, String arg1, String arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    void delContact(String userId, String appKey, com.alibaba.mobileim.channel.event.IWxCallback callback);
    static void enableBlackList() {}
    default void fetchCrossUserProfile(java.util.List<com.alibaba.mobileim.contact.IYWContact> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    default Object fetchUserProfiles(java.util.ArrayList<String> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default com.alibaba.mobileim.contact.IYWContactHeadClickCallback getContactHeadClickCallback() { return null; }
    /** The app's callback that gives the profile of a contact of another app; null when none is set. */
    default com.alibaba.mobileim.contact.IYWCrossContactProfileCallback getCrossContactProfileCallback() { return null; }
    /** The app's callback that gives the profile of a contact; null when none is set. */
    default com.alibaba.mobileim.contact.IYWContactProfileCallback getContactProfileCallback() { return null; }
    com.alibaba.mobileim.contact.IYWContact getContactProfileInfo(String userId, String appKey);
    java.util.List<com.alibaba.mobileim.contact.IYWDBContact> getContactsFromCache();
    int getMsgRecFlagForContact(String userId, String appKey);
    /** The message receive flag of a contact; 0 for none. */
    default int getMsgRecFlagForContact(com.alibaba.mobileim.contact.IYWContact contact) { return contact == null ? 0 : getMsgRecFlagForContact(contact.getUserId(), contact.getAppKey()); }
    com.alibaba.mobileim.contact.IYWContact getWXIMContact(String userId);
    com.alibaba.mobileim.gingko.presenter.contact.IWxContact getWXIMContact(String userId, String appKey);
    default void getWXIMContact(com.alibaba.mobileim.contact.IYWContact arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) {}
    boolean isBlackContact(String userId, String appKey);
    default void notifyContactProfileUpdate() {}
    default void notifyContactProfileUpdate(Object arg0, Object arg1) {}
    default Object removeBlackContact(String arg0, String arg1, com.alibaba.mobileim.channel.event.IWxCallback arg2) { return null; }
    default void removeProfileUpdateListener(Object arg0) {}
    default Object setContactHeadClickCallback(com.alibaba.mobileim.contact.IYWContactHeadClickCallback arg0) { return null; }
    default Object setContactHeadClickListener(com.alibaba.mobileim.contact.IYWContactHeadClickListener arg0) { return null; }
    default Object setContactMsgRecType(com.alibaba.mobileim.contact.IYWContact arg0, int arg1, int arg2, com.alibaba.mobileim.channel.event.IWxCallback arg3) { return null; }
    default void setContactProfileCallbackEx(Object arg0) {}
    default void syncBlackContacts(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    void syncContacts(com.alibaba.mobileim.channel.event.IWxCallback callback);
    default Object syncCrossContactsOnlineStatus(java.util.List arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    default void updateContactSystemMessage(com.alibaba.mobileim.lib.model.message.YWSystemMessage arg0) {}
    default void updateProfileInfo(String arg0, com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo arg1) {}
}
