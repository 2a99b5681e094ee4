/*
 * Stand-in for the live room SDK (com.taobao.taolive.sdk.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taolive.sdk.core;

import com.taobao.taolive.sdk.model.TBMessageProvider.IMessageListener;

public class TBLiveVideoEngine {
    private static TBLiveVideoEngine sInstance;
    public static TBLiveVideoEngine getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveVideoEngine();
        }
        return sInstance;
    }

    public Object registerMessageListener(IMessageListener p0, Object p1) {
        return null;
    }

    public void pullChatMessage() {
    }

    public void unRegisterMessageListener(IMessageListener p0) {
    }
}
