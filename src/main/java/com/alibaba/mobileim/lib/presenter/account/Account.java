package com.alibaba.mobileim.lib.presenter.account;

public class Account {
    public Account() {}
    private com.alibaba.mobileim.channel.EgoAccount mEgoAccount;
    private String mLongUserId;
    private com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl mContactManager;

    /** The account of the long user id, over its channel context. */
    public Account(com.alibaba.mobileim.channel.EgoAccount egoAccount, String longUserId) {
        mEgoAccount = egoAccount;
        mLongUserId = longUserId;
    }
    private int mAppid;
    private String mPrefix;
    private com.alibaba.mobileim.utility.UserContext mUserContext;
    private String mUserName;
    private com.alibaba.mobileim.YWAccount mYWAccount;

    public boolean IsDataLoaded() { return false; }
    public void addLoginCallback(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void addLoginStateListener(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
    public void enableMsgReadtimeNotify(boolean arg0) {}
    public com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge getAmpSdkBridge() { return null; }
    public int getAppid() { return mAppid; }
    public com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager getCloudMessageManager() { return null; }
    /** The contacts of this account kept on the device. */
    public synchronized com.alibaba.mobileim.lib.presenter.contact.IContactManager getContactManager() {
        if (mContactManager == null) mContactManager = new com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl();
        return mContactManager;
    }
    private final com.alibaba.mobileim.conversation.YWConversationManager mConversationManager = new com.alibaba.mobileim.conversation.YWConversationManager();

    /** The conversations of this account kept on the device. */
    public com.alibaba.mobileim.conversation.YWConversationManager getConversationManager() { return mConversationManager; }
    public com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager getIXTribeManager() { return null; }
    public com.alibaba.mobileim.lib.presenter.account.IIMConfig getInternalConfig() { return null; }
    public String getLid() { return mLongUserId; }
    public com.alibaba.mobileim.channel.constant.WXType.WXLoginState getLoginState() { return mEgoAccount == null ? null : mEgoAccount.getLoginState(); }
    public String getPrefix() { return mPrefix; }
    public com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager getSelfHelpMenuManger() { return null; }
    /** The server's time in milliseconds as the channel knows it; the device's time before the channel has one. */
    public long getServerTime() {
        long time = mEgoAccount == null ? 0 : mEgoAccount.getServerTime();
        return time > 0 ? time : System.currentTimeMillis();
    }
    public String getShowName() { return mUserName; }
    public com.alibaba.mobileim.utility.UserContext getUserContext() { return mUserContext; }
    public android.content.Context getUserId() { return null; }
    public com.alibaba.mobileim.channel.EgoAccount getWXContext() { return mEgoAccount; }
    public String getWXLoginToken() { return mEgoAccount == null ? null : mEgoAccount.getToken(); }
    public void initManager() {}
    public void initManagerData() {}
    public boolean isPCOnline() { return false; }
    public Object login(com.alibaba.mobileim.channel.event.IWxCallback arg0, Object arg1) { return null; }
    public void loginOut(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void loginOut(com.alibaba.mobileim.channel.event.IWxCallback arg0, int arg1) {}
    public void removeLoginCallback(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void removeLoginStateListener(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
    public void resetLoginState() {}
    public void setAppid(int appid) { mAppid = appid; }
    public void setPrefix(String prefix) { mPrefix = prefix; }
    public void setUserContext(com.alibaba.mobileim.utility.UserContext userContext) { mUserContext = userContext; }
    public void setUserName(String userName) { mUserName = userName; }
    public void setYWAccount(com.alibaba.mobileim.YWAccount ywAccount) { mYWAccount = ywAccount; }
}
