package com.alibaba.icbu.app.seller;

/**
 * The message and chat switches of the seller settings (such as "atmPcOnlineNotify",
 * "atmAutoSyncMsg", "atmRunningNotify_Tmp"), kept where the other settings screens keep them.
 */
public final class MessageManager {
    private static final MessageManager INSTANCE = new MessageManager();

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key) {
        return Global.getSettingMgr().getSettingBoolean(key);
    }

    public void putBoolean(String key, boolean value) {
        Global.getSettingMgr().saveSettingBoolean(key, value);
    }
}
