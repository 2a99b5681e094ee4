/*
 * Registers one leaf route named newArcLiveActivity with the given Router, so that route resolves
 * to NewArcLiveActivity; the third argument is passed as null.
 */
package com.alibaba.icbu.alisupplier;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.NewArcLiveActivity;

public final class AliSupplierAlivePushRouteProvider {
    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("newArcLiveActivity",
                                                              NewArcLiveActivity.class,
                                                              null));
    }
}
