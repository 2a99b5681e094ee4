package com.alibaba.mobileim.lib.presenter.account;

public class Account {
    public Account() {}
    public Account(com.alibaba.mobileim.channel.EgoAccount arg0, String arg1) {}
    private int mAppid;
    private String mPrefix;
    private com.alibaba.mobileim.utility.UserContext mUserContext;
    private String mUserName;
    private com.alibaba.mobileim.YWAccount mYWAccount;

    public boolean IsDataLoaded() { return false; }
    public void addLoginCallback(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void addLoginStateListener(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
    public void enableMsgReadtimeNotify(boolean arg0) {}
    public Object getAmpSdkBridge() { return null; }
    public int getAppid() { return mAppid; }
    public com.alibaba.mobileim.lib.presenter.cloud.ICloudMessageManager getCloudMessageManager() { return null; }
    public com.alibaba.mobileim.lib.presenter.contact.IContactManager getContactManager() { return null; }
    public Object getConversationManager() { return null; }
    public com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager getIXTribeManager() { return null; }
    public com.alibaba.mobileim.lib.presenter.account.IIMConfig getInternalConfig() { return null; }
    public String getLid() { return null; }
    public com.alibaba.mobileim.channel.constant.WXType.WXLoginState getLoginState() { return null; }
    public String getPrefix() { return mPrefix; }
    public com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager getSelfHelpMenuManger() { return null; }
    public long getServerTime() { return 0; }
    public String getShowName() { return mUserName; }
    public boolean getUserContext() { return false; }
    public android.content.Context getUserId() { return null; }
    public com.alibaba.mobileim.channel.EgoAccount getWXContext() { return null; }
    public String getWXLoginToken() { return null; }
    public void initManager() {}
    public void initManagerData() {}
    public boolean isPCOnline() { return false; }
    public Object login(com.alibaba.mobileim.channel.event.IWxCallback arg0, Object arg1) { return null; }
    public void loginOut(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void loginOut(com.alibaba.mobileim.channel.event.IWxCallback arg0, int arg1) {}
    public void removeLoginCallback(com.alibaba.mobileim.channel.event.IWxCallback arg0) {}
    public void removeLoginStateListener(com.alibaba.mobileim.login.IYWConnectionListener arg0) {}
    public void resetLoginState() {}
    public void setAppid(int arg0) { mAppid = arg0; }
    public void setPrefix(String arg0) { mPrefix = arg0; }
    public void setUserContext(com.alibaba.mobileim.utility.UserContext arg0) { mUserContext = arg0; }
    public void setUserName(String arg0) { mUserName = arg0; }
    public void setYWAccount(com.alibaba.mobileim.YWAccount arg0) { mYWAccount = arg0; }
}
