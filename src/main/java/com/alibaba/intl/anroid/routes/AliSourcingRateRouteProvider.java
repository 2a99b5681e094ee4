/*
 * Maps the key currencyTool to CurrencyConverterActivity as this provider's single leaf route,
 * with null as the third argument.
 */
package com.alibaba.intl.anroid.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

import com.alibaba.intl.android.rate.activity.CurrencyConverterActivity;

public final class AliSourcingRateRouteProvider extends ModuleRouteProvider {

    public AliSourcingRateRouteProvider() {
        addRouteProvider(new LeafRouteProvider("currencyTool", CurrencyConverterActivity.class, null));
    }
}
