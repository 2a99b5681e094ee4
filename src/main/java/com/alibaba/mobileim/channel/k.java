package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Account search of the IM channel: a plain stand-in for the IM server link, which is not here. Each
 * search answers the callback with an error, so the screen shows that nothing was found.
 */
public class k {
    private static final k INSTANCE = new k();

    public static k b() {
        return INSTANCE;
    }

    /**
     * Searches the account targetId for the signed-in account.
     */
    public void a(Object account, String targetId, IWxCallback callback) {
        if (callback != null) {
            callback.onError(-1, null);
        }
    }
}
