/*
 * Registers three support-module screens with the router: image editing, sharing and video
 * editing. Each uses one route name and a LeafRouteProvider with null befores, and the class keeps
 * no state.
 */
package com.alibaba.intl.android.routes;

import android.alibaba.support.imaging.ImageEditActivity;
import android.alibaba.support.util.share.ShareActivity;
import android.alibaba.support.videoedit.activity.VideoEditActivity;
import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

/**
 * Routes of the support module's screens (android.alibaba.support), from their RouteScheme
 * annotations.
 */
public final class AliSourcingSupportRouteProvider {

    /**
     * Calling this again gives the router a second set of new providers for the same three names.
     */
    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("image_edit", ImageEditActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("shareMore", ShareActivity.class, null));
        router.registerRouteProvider(new LeafRouteProvider("videoEdit", VideoEditActivity.class, null));
    }
}
