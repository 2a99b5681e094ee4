/*
 * Plugs live push into its base interface: init does nothing with the application, and isAlivePush
 * reports NewArcLiveActivity's static isLive flag.
 */
package com.alibaba.icbu.alisupplier.alivepush.interfaceImpl;

import android.app.Application;

import com.alibaba.icbu.alisupplier.alivepush.base.AlivePushInterface;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.NewArcLiveActivity;

public class AlivePushInterfaceImpl extends AlivePushInterface {
    @Override
    public void init(Application app) {
    }

    @Override
    public boolean isAlivePush() {
        return NewArcLiveActivity.isLive;
    }
}
