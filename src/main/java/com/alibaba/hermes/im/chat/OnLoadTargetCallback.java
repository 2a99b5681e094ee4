package com.alibaba.hermes.im.chat;

/**
 * Callbacks, keyed by aliId, for refreshing a target's profile or reporting that its account is
 * disabled.
 */
public interface OnLoadTargetCallback {
    void onRefreshTargetProfile(String aliId);

    void onAccountDisabled(String aliId, boolean permanent, String banReason);
}
