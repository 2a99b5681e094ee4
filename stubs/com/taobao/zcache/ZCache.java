/*
 * Stand-in for the offline web resource cache SDK (zcache): a web engine's package cache. No
 * package server is reached, so no app package is ever cached: every lookup answers "not cached"
 * and prefetches are only recorded. A registered push service is subscribed to the "zcache" topic,
 * and the apps it names are recorded as wanting an update.
 */
package com.taobao.zcache;

import android.util.Log;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ZCache {
    private static final Set<String> WANTED = new CopyOnWriteArraySet<>();

    public static void getResource(ResourceRequest request, ResourceResponseCallback callback) {
        if (callback != null) {
            callback.finish(new ResourceResponse(null, null, "not cached: "
                    + (request == null ? null : request.getUrl())));
        }
    }

    public static void prefetch(List<String> appNames) {
        if (appNames != null) {
            WANTED.addAll(appNames);
            Log.i("zcache.ZCache", "prefetch recorded, no package server: " + appNames);
        }
    }

    public static void registerPushService(IZCachePushService service) {
        if (service != null) {
            service.subscribePushMessage("zcache", new PushMessageCallback() {
                @Override
                public void onPushMessage(List<String> appNames) {
                    prefetch(appNames);
                }
            });
        }
    }
}
