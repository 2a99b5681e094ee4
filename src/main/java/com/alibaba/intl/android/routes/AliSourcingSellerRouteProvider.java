package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.icbu.app.seller.activity.MediaCenterActivity;
import com.alibaba.icbu.app.seller.activity.setting.AccountManagerActivity;

/**
 * Routes of the seller screens (com.alibaba.icbu.app.seller), from their RouteScheme annotations: the
 * ones that com.alibaba.intl.anroid.routes.AliSourcingSellerRouteProvider registers by hand, and the
 * annotated screens that provider lacks. No seller annotation lists befores.
 */
public final class AliSourcingSellerRouteProvider {

    public static final void registerRouteProvider(Router router) {
        com.alibaba.intl.anroid.routes.AliSourcingSellerRouteProvider.registerRouteProvider(router);
        router.registerRouteProvider(new LeafRouteProvider("mainHome", MainActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("media_center", MediaCenterActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("account", AccountManagerActivity.class, null));
    }
}
