/*
 * Maps the single route key partner_profit to ProfitHomeActivity, which the constructor adds as a
 * leaf route with null as its third argument.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.onetouch.profit.activity.ProfitHomeActivity;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

public final class AliOneTouchFundsRouteProvider extends ModuleRouteProvider {

    public AliOneTouchFundsRouteProvider() {
        addRouteProvider(new LeafRouteProvider("partner_profit", ProfitHomeActivity.class, null));
    }
}
