/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }
}
