/*
 * Routes the liveRoom scheme to a FlutterMainActivity subclass whose only change is an empty
 * system UI overlay hook, just like its parent's.
 */
package com.alibaba.android.intl.teldrassil.activity;

import android.nirvana.core.bus.route.annotation.RouteScheme;

@RouteScheme(
        scheme_host = "liveRoom"
)
public class LiveRoomActivity extends FlutterMainActivity {
    @Override
    public void setSystemChromeSystemUIOverlayStyle() {
        // Do nothing
    }
}
