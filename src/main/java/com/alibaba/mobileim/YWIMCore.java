package com.alibaba.mobileim;

/**
 * The IM core of one signed-in user: its ids and the conversation list kept on the device. The link to
 * the IM server is not part of this build: login ends through the callback's onError, after the
 * connection listeners are told of the disconnect.
 */
public class YWIMCore {
    private final String mUserId;
    private String mAppKey;
    private int mAppId;
    private final com.alibaba.mobileim.lib.presenter.conversation.YWConversationManagerImpl mConversationManager =
            new com.alibaba.mobileim.lib.presenter.conversation.YWConversationManagerImpl();
    private final java.util.List<com.alibaba.mobileim.login.IYWConnectionListener> mConnectionListeners =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    private final long mUserIdForAmp;

    YWIMCore(String userId, String appKey, long userIdForAmp) {
        mUserId = userId;
        mAppKey = appKey;
        mUserIdForAmp = userIdForAmp;
    }

    /** The AMP group SDK of this user: the manager of the user's AMP id, the SDK set up over the application. */
    private final com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge mAmpSdkBridge = new com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge() {
        @Override
        public Object getAmpSdkMgrInstance() {
            com.taobao.tao.amp.AmpManager.init(new com.taobao.tao.amp.helper.AmpDefaultParamsProvider() {
                @Override
                public android.app.Application getContext() { return (android.app.Application) com.alibaba.wxlib.util.SysUtil.getApplication(); }
            });
            return com.taobao.tao.amp.AmpManager.getInstance(String.valueOf(mUserIdForAmp));
        }
    };

    private com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl mContactManager;

    private synchronized com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl contactManager() {
        if (mContactManager == null) mContactManager = new com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl(mAppKey);
        return mContactManager;
    }

    /** The tribe service of this user, which is its tribe manager too. */
    private final com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager mTribeService = new com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager() {
    };

    public void addConnectionListener(com.alibaba.mobileim.login.IYWConnectionListener listener) {
        if (listener != null && !mConnectionListeners.contains(listener)) mConnectionListeners.add(listener);
    }
    public com.alibaba.mobileim.xplugin.ampsdk.interfacex.IXAmpSdkBridge getAmpSdkBridge() { return mAmpSdkBridge; }
    public String getAppKey() { return mAppKey; }
    public int getAppid() { return mAppId; }
    public com.alibaba.mobileim.cloud.YWCloudManager getCloudManager() { return null; }
    public com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl getContactManager() { return contactManager(); }
    public com.alibaba.mobileim.contact.IYWContactService getContactService() { return contactManager(); }
    public com.alibaba.mobileim.conversation.YWConversationManager getConversationManager() { return mConversationManager; }
    public com.alibaba.mobileim.conversation.YWConversationManager getConversationService() { return mConversationManager; }
    private final IYWDebugToolService mDebugToolService = new IYWDebugToolService();
    public IYWDebugToolService getDebugToolService() { return mDebugToolService; }
    /** Signing in and out through this core. */
    public IYWLoginService getLoginService() {
        return new IYWLoginService() {
            @Override
            public void login(YWLoginParam param, com.alibaba.mobileim.channel.event.IWxCallback callback) {
                YWIMCore.this.login(param, callback);
            }

            @Override
            public void logout(com.alibaba.mobileim.channel.event.IWxCallback callback) {
                YWIMCore.this.logout(callback);
            }
        };
    }
    /** No IM server link stands in this build, so the account stays idle (not signed in). */
    public com.alibaba.mobileim.login.YWLoginState getLoginState() { return com.alibaba.mobileim.login.YWLoginState.idle; }
    public String getLoginUserId() { return mUserId; }
    public String getLongLoginUserId() { return getUserContext().getLongUserId(); }
    public String getShortUserId() { return getUserContext().getShortUserId(); }
    public long getServerTime() { return System.currentTimeMillis(); }
    /** The name shown for this user: without a set nickname, the user id, as YWAccount does. */
    public String getShowName() { return mUserId; }
    public com.alibaba.mobileim.tribe.IYWTribeService getTribeService() { return mTribeService; }
    /** The context of this core's user, with the user's AMP id. */
    public com.alibaba.mobileim.utility.UserContext getUserContext() {
        com.alibaba.mobileim.utility.UserContext context = new com.alibaba.mobileim.utility.UserContext(mUserId, mAppKey);
        context.setUserIdForAmp(mUserIdForAmp);
        return context;
    }
    public com.alibaba.mobileim.lib.presenter.contact.IContactManager getWXContactManager() { return contactManager(); }
    public com.alibaba.mobileim.xplugin.tribe.interfacex.IXTribeManager getWXTribeManager() { return mTribeService; }
    private com.alibaba.mobileim.lib.presenter.account.Account mWxAccount;
    /** The IM account of this user; it holds no channel account while the IM server link is away. */
    public synchronized com.alibaba.mobileim.lib.presenter.account.Account getWxAccount() {
        if (mWxAccount == null) mWxAccount = new com.alibaba.mobileim.lib.presenter.account.Account(null, getLongLoginUserId());
        return mWxAccount;
    }
    /** Whether the same account is online on a desktop client; unknown without a server link. */
    public boolean isPCWWOnline() { return false; }
    public void login(YWLoginParam param, com.alibaba.mobileim.channel.event.IWxCallback callback) {
        // The IM server link is a remote back-end that this build has no connection to: the failed
        // sign-in ends as a failed connection does, told to the connection listeners with its code.
        for (com.alibaba.mobileim.login.IYWConnectionListener listener : mConnectionListeners) {
            listener.onDisconnect(-1, "IM server not connected");
        }
        if (callback != null) callback.onError(-1, "IM server not connected");
    }
    public void logout(com.alibaba.mobileim.channel.event.IWxCallback callback) {
        mConversationManager.clearListener();
        if (callback != null) callback.onSuccess();
    }
    public void removeConnectionListener(com.alibaba.mobileim.login.IYWConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }
    public void setAppid(int appId) { mAppId = appId; }
}
