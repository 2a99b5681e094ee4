/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

import java.util.Map;

public class FlutterBoostRouteOptions {
    public String pageName() {
        return null;
    }

    public int requestCode() {
        return 0;
    }

    public Map arguments() {
        return null;
    }
}
