package com.alibaba.android.intl.nordrassil.routes;

import android.nirvana.core.bus.route.LeafRouteProvider;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;

import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;
import com.alibaba.android.intl.teldrassil.activity.FlutterTransparentActivity;
import com.alibaba.android.intl.teldrassil.activity.LiveRoomActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Routes of the Flutter screens, taken from their RouteScheme annotations: every host of a screen
 * opens it, after the befores the annotation lists.
 */
public final class AliSourcingNordrassilRouteProvider {

    private AliSourcingNordrassilRouteProvider() {
    }

    public static final void registerRouteProvider(Router router) {
        register(router, FlutterMainActivity.class);
        register(router, FlutterTransparentActivity.class);
        register(router, LiveRoomActivity.class);
    }

    private static void register(Router router, Class<?> target) {
        RouteScheme scheme = target.getAnnotation(RouteScheme.class);
        if (scheme == null || scheme.scheme_host().length == 0) {
            return;
        }
        // Each route gets a list of its own, as LeafRouteProvider takes its befores out of it.
        List<Class> befores = scheme.before().length == 0 ? null : new ArrayList<Class>(Arrays.asList(scheme.before()));
        router.registerRouteProvider(LeafRouteProvider.newInstance(
                new HashSet<>(Arrays.asList(scheme.scheme_host())), target, befores));
    }
}
