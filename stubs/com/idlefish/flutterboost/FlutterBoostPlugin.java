/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): the channel to the Flutter side.
 * No Flutter engine runs here, so the calls reach nothing; written from what its callers use.
 */
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostPlugin {
    public void onBackPressed() {
    }

    public void popRoute(String uniqueId, Map<String, Object> result) {
    }
}
