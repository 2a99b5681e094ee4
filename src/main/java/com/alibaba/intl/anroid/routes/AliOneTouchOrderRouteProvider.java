/*
 * Collects four one-touch order and work-flow screens under one module provider. The constructor
 * adds each one as a leaf route, keyed by a string name, with null as the third argument.
 */
package com.alibaba.intl.anroid.routes;

import android.alibaba.onetouch.biz.flow.activity.ActivityFlowStatus;
import android.alibaba.onetouch.biz.flow.activity.WorkFlowDetailActivity;
import android.alibaba.onetouch.biz.flow.activity.WorkFlowListActivity;
import android.alibaba.onetouch.order.detail.activity.ActivityOrderStatus;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.ModuleRouteProvider;

public final class AliOneTouchOrderRouteProvider extends ModuleRouteProvider {

    public AliOneTouchOrderRouteProvider() {
        // Status routes and workorder routes are interleaved here. Each key maps to a distinct
        // activity class, so no screen in this provider is reachable by two names.
        addRouteProvider(new LeafRouteProvider("oneTouchOrderStatus", ActivityOrderStatus.class, null));
        addRouteProvider(new LeafRouteProvider("workorder_list", WorkFlowListActivity.class, null));
        addRouteProvider(new LeafRouteProvider("oneTouchFlowStatus", ActivityFlowStatus.class, null));
        addRouteProvider(new LeafRouteProvider("workorder_detail", WorkFlowDetailActivity.class, null));
    }
}
