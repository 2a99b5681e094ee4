/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): the host's settings as the config
 * builder sets them; a plain replacement that lets the program's code run; written from what its
 * callers use.
 */
package com.idlefish.flutterboost;

public class Platform {
    android.app.Application application;
    com.idlefish.flutterboost.interfaces.INativeRouter router;
    boolean debug;
    int whenEngineStart;
    io.flutter.embedding.android.FlutterView.RenderMode renderMode;
    FlutterBoost.BoostLifecycleListener lifecycleListener;
}
