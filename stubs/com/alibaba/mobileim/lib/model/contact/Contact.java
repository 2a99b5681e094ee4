// Stand-in for the OpenIM (mobileim) SDK: Contact, a contact of the account kept on the device.
package com.alibaba.mobileim.lib.model.contact;

/**
 * generateSpell keeps only the first character of each space-separated word, so "Li Ming" gives
 * ["l", "m"] but a name written without spaces gives a single entry. The SDK builds these short
 * spellings from the pinyin of the name instead. getPinyins stays null here.
 */
public class Contact extends com.alibaba.mobileim.gingko.model.contact.AbstractContact implements java.io.Serializable, com.alibaba.mobileim.contact.IYWContact, com.alibaba.mobileim.contact.IYWDBContact, com.alibaba.mobileim.gingko.presenter.contact.IWxContact {
    private String mUserId;
    private String mAppKey;
    private String mShowName;
    private String mAvatarPath;
    private int mMsgRecFlag;


    public Contact(String userId, String appKey) {
        mUserId = userId;
        mAppKey = appKey;
    }

    public void setShowName(String showName) { mShowName = showName; }
    public void setAvatarPath(String avatarPath) { mAvatarPath = avatarPath; }

    public Contact() {}
    public Contact(String arg0) {}
    private String[] mShortPinyins;

    /** Makes the short spell of the name used in searches: the first letter of each word, lower case. */
    public void generateSpell() {
        String name = getShowName();
        java.util.List<String> initials = new java.util.ArrayList<>();
        if (name != null) {
            for (String word : name.trim().split("\\s+")) {
                if (!word.isEmpty()) initials.add(word.substring(0, 1).toLowerCase(java.util.Locale.ROOT));
            }
        }
        mShortPinyins = initials.toArray(new String[0]);
    }
    public String getAppKey() { return mAppKey; }
    public String getAvatarPath() { return mAvatarPath; }
    public String getDnick() { return mShowName; }
    public long getGroupId() { return 0; }
    public String getId() { return mUserId; }
    public int getIsAliEmployee() { return 0; }
    public String getLid() { return mUserId; }
    public int getMsgRecFlag() { return mMsgRecFlag; }
    public int getOnlineStatus() { return 0; }
    public java.util.List<String> getPinyins() { return null; }
    public String getRawExtraValue() { return null; }
    public String[] getShortPinyins() { return mShortPinyins; }
    public String getShortTribeNickSpell() { return null; }
    public String getShowName() { return mShowName != null ? mShowName : mUserId; }
    public String getTribeNick() { return null; }
    public String getTribeNickSpell() { return null; }
    public String getUserId() { return mUserId; }
    public String getUserName() { return getShowName(); }
    public String getUserProfileName() { return getShowName(); }
    public long getVipLevel() { return 0; }
    public boolean isSeller() { return false; }
    public void setAppKey(String appKey) { mAppKey = appKey; }
    public void setMsgRecFlag(int flag) { mMsgRecFlag = flag; }
}
