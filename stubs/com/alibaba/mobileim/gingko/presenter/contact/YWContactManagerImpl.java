// Stand-in for the OpenIM (mobileim) SDK: YWContactManagerImpl, the account's contacts kept on the device (in
// memory), with the listeners that hear of profile changes. Calls that need the IM server end through the
// callback's onError.
package com.alibaba.mobileim.gingko.presenter.contact;

public class YWContactManagerImpl extends com.alibaba.mobileim.contact.YWContactManager implements com.alibaba.mobileim.contact.IYWContactService, com.alibaba.mobileim.lib.presenter.contact.IContactManager {
    private final java.util.Map<String, com.alibaba.mobileim.lib.model.contact.Contact> mContacts = new java.util.LinkedHashMap<>();
    private final java.util.List<Object> mProfileListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final java.util.List<com.alibaba.mobileim.contact.IYWContactCacheUpdateListener> mCacheListeners = new java.util.concurrent.CopyOnWriteArrayList<>();
    private String mAppKey;

    public YWContactManagerImpl(String appKey) {
        mAppKey = appKey;
    }

    private com.alibaba.mobileim.lib.model.contact.Contact contact(String userId, String appKey) {
        if (userId == null) return null;
        synchronized (mContacts) {
            com.alibaba.mobileim.lib.model.contact.Contact c = mContacts.get(userId);
            if (c == null) {
                c = new com.alibaba.mobileim.lib.model.contact.Contact(userId, appKey != null ? appKey : mAppKey);
                mContacts.put(userId, c);
            }
            return c;
        }
    }

    private static void serverCall(com.alibaba.mobileim.channel.event.IWxCallback callback) {
        // The IM server is a remote back-end that this build has no link to.
        if (callback != null) callback.onError(-1, "IM server not connected");
    }

    public YWContactManagerImpl() {}
    private Object mCurrentAccount;

    public void addContactCacheUpdateListener(com.alibaba.mobileim.contact.IYWContactCacheUpdateListener listener) {
        if (listener != null && !mCacheListeners.contains(listener)) mCacheListeners.add(listener);
    }
    public void addProfileUpdateListener(Object listener) {
        if (listener != null && !mProfileListeners.contains(listener)) mProfileListeners.add(listener);
    }
    public void clearListener() {
        mProfileListeners.clear();
        mCacheListeners.clear();
    }
    public void delContact(String userId, String appKey, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        serverCall(callback);
    }
    public IWxContact getContact(String userId) { return contact(userId, null); }
    public java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> getContacts(int maxCount) {
        synchronized (mContacts) {
            java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> all = new java.util.ArrayList<>(mContacts.values());
            return maxCount >= 0 && all.size() > maxCount ? new java.util.ArrayList<>(all.subList(0, maxCount)) : all;
        }
    }
    public java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> getContacts(String[] userIds) {
        java.util.List<com.alibaba.mobileim.lib.model.contact.Contact> list = new java.util.ArrayList<>();
        if (userIds != null) {
            for (String userId : userIds) {
                com.alibaba.mobileim.lib.model.contact.Contact c = contact(userId, null);
                if (c != null) list.add(c);
            }
        }
        return list;
    }
    public com.alibaba.mobileim.contact.IYWContact getContactProfileInfo(String userId, String appKey) { return contact(userId, appKey); }
    /** The contacts kept on the device, by user id. */
    public ContactsCache getContactsCache() { return new ContactsCache(); }

    public class ContactsCache {
        /** A copy of the kept contacts, by user id. */
        public java.util.Map<String, com.alibaba.mobileim.lib.model.contact.Contact> getFriendsMaps() {
            synchronized (mContacts) { return new java.util.LinkedHashMap<>(mContacts); }
        }
    }
    public java.util.List<com.alibaba.mobileim.contact.IYWDBContact> getContactsFromCache() {
        synchronized (mContacts) { return new java.util.ArrayList<>(mContacts.values()); }
    }
    public int getMsgRecFlagForContact(String userId, String appKey) {
        com.alibaba.mobileim.lib.model.contact.Contact c = contact(userId, appKey);
        return c == null ? 0 : c.getMsgRecFlag();
    }
    public com.alibaba.mobileim.contact.IYWContact getWXIMContact(String userId) { return contact(userId, null); }
    public IWxContact getWXIMContact(String userId, String appKey) { return contact(userId, appKey); }
    public boolean isBlackContact(String userId, String appKey) { return false; }
    public Object loadContactInfo(java.util.List<String> arg0, com.alibaba.mobileim.channel.event.IWxCallback arg1) { return null; }
    public void removeProfileUpdateListener(Object listener) {
        mProfileListeners.remove(listener);
    }
    public void setCurrentAccount(Object arg0) { mCurrentAccount = arg0; }
    public void setProfileInvalid(String arg0, String arg1) {}
    public void syncContacts(com.alibaba.mobileim.channel.event.IWxCallback callback) { serverCall(callback); }
}
