package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.information.channel.trend.ActivityTrend;
import com.alibaba.information.channel.trendDetail.ActivityTrendDetail;

/**
 * Routes of the information channel, the screens that AliSouringInformationChannelImpl declares, from
 * their RouteScheme annotations (no befores).
 */
public final class AliSourcingInformationRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("marketTrends", ActivityTrend.class, null));
        router.registerRouteProvider(new LeafRouteProvider("marketTrendsDetail", ActivityTrendDetail.class, null));
    }
}
