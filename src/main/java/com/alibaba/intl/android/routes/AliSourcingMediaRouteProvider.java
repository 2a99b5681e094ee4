package com.alibaba.intl.android.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;

import com.alibaba.sdk.android.mediaplayer.activity.DoveVideoPlayerActivity;
import com.alibaba.sdk.android.mediaplayer.activity.DoveVideoPlayerBefore;
import com.alibaba.sdk.android.mediaplayer.activity.test.DoveTestActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Routes of the media player screens, from their RouteScheme annotations.
 * Each route gets a list of its own, as LeafRouteProvider takes its observable befores out of
 * the list it is given.
 */
public final class AliSourcingMediaRouteProvider {

    public static final void registerRouteProvider(Router router) {
        router.registerRouteProvider(LeafRouteProvider.newInstance(
                new HashSet<>(Arrays.asList("doveVideoPlayer", "cloudVideoPreview", "videoBrowser")), DoveVideoPlayerActivity.class, befores(DoveVideoPlayerBefore.class)));
        router.registerRouteProvider(new LeafRouteProvider("doveTestPlayer", DoveTestActivity.class, null));
    }

    private static List<Class> befores(Class... classes) {
        return new ArrayList<>(Arrays.asList(classes));
    }
}

