/*
 * Holds a single lazily created instance that owns an MCBizManager and sends the screenshot
 * broadcast carrying a caller's Bundle.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.daldafen.mc.bussiness.manager.MCBizManager;

public class ProtocolProcessorFactory {
    private static ProtocolProcessorFactory sInstance;

    public final MCBizManager mcBizManager = new MCBizManager();

    private ProtocolProcessorFactory() {
    }

    /**
     * synchronized stops two threads from each creating an instance on first use, so every caller
     * shares one object.
     */
    public static synchronized ProtocolProcessorFactory getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolProcessorFactory();
        }
        return sInstance;
    }

    public void screenShot(Bundle bundle) {
        Intent intent = new Intent("com.taobao.daldafen.broadcast.screenshot");
        // Every key in the bundle becomes an extra on the intent.
        intent.putExtras(bundle);
        // Receivers in stopped packages also get the broadcast.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        AppContext.getInstance().getContext().sendBroadcast(intent);
    }
}
