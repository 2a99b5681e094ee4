package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.icbu.alisupplier.multi.MultiAccountManagerActivity;


/**
 * Routes of the supplier account screens, from their RouteScheme annotations.
 * Each route gets a list of its own, as LeafRouteProvider takes its observable befores out of
 * the list it is given.
 */
public final class AlibabaSupplierMemberRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("multi_account_manager", MultiAccountManagerActivity.class, null));
    }
}

