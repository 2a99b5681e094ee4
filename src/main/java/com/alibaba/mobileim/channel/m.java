package com.alibaba.mobileim.channel;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Contact search of the IM channel: a plain stand-in for the IM server link, which is not here. Each
 * search answers the callback with an error, so the screen shows that nothing was found.
 */
public class m {
    private static final m INSTANCE = new m();

    public static m a() {
        return INSTANCE;
    }

    /**
     * Searches the contact targetId for the account accountId.
     */
    public void a(String accountId, String targetId, IWxCallback callback) {
        if (callback != null) {
            callback.onError(-1, null);
        }
    }
}
