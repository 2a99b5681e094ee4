package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.hermes.media.videoplay.activity.VideoPreviewActivity;


/**
 * Routes of the chat media screens (hermes media), from their RouteScheme annotations.
 * Each route gets a list of its own, as LeafRouteProvider takes its observable befores out of
 * the list it is given.
 */
public final class AliSourcingHermesMediaRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(new LeafRouteProvider("hermesVideoPreview", VideoPreviewActivity.class, null));
    }
}

