package com.alibaba.icbu.app.seller.atm;

import android.os.Handler;

import com.alibaba.icbu.openatm.AtmContext;

/**
 * Tells the seller IM screens of new system messages by type (2: friend requests), through the
 * IM screens' MessageNotifier.
 */
public final class AtmMessageDispatcher {
    AtmMessageDispatcher() {
    }

    public void registerHandler(Handler handler, int type) {
        AtmContext.getInstance().getMessageNotifier().addHandler(handler, type);
    }

    public void unregisterHandler(Handler handler) {
        AtmContext.getInstance().getMessageNotifier().removeHandler(handler);
    }
}
