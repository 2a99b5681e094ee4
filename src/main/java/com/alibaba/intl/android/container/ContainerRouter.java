package com.alibaba.intl.android.container;

import android.content.Context;
import android.util.Log;

import com.alibaba.intl.android.container.base.IRouter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens a URL with the first registered router that can route it, asking them in order.
 */
public class ContainerRouter {
    private static final String TAG = "ContainerRouter";

    private static final ContainerRouter sInstance = new ContainerRouter();

    private final List<IRouter> mRouters = new CopyOnWriteArrayList<>();

    private ContainerRouter() {
    }

    public static ContainerRouter getsInstance() {
        return sInstance;
    }

    public void addRouter(IRouter router) {
        if (router != null) {
            mRouters.add(router);
        }
    }

    /**
     * Puts the router at that place in the order (clamped to the list).
     */
    public void addRouterByIndex(int index, IRouter router) {
        if (router == null) {
            return;
        }
        int position = Math.max(0, Math.min(index, mRouters.size()));
        mRouters.add(position, router);
    }

    /**
     * Returns whether a router opened the URL.
     */
    public boolean router(Context context, String url) {
        IRouter router = find(url);
        if (router == null) {
            return false;
        }
        router.open(context, url);
        return true;
    }

    /**
     * As router(context, url), with request headers for the page.
     */
    public boolean router(Context context, String url, Map<String, String> headers) {
        IRouter router = find(url);
        if (router == null) {
            return false;
        }
        router.open(context, url, headers == null ? new HashMap<String, String>() : new HashMap<>(headers));
        return true;
    }

    private IRouter find(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        for (IRouter router : mRouters) {
            try {
                if (router.canRoute(url)) {
                    return router;
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "canRoute " + url, e);
            }
        }
        Log.w(TAG, "no router for " + url);
        return null;
    }
}
