/*
 * Stand-in for the FlutterBoost host (com.idlefish.flutterboost): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.idlefish.flutterboost;

public class ASCBoostLifecycleCallback implements android.app.Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(android.app.Activity activity, android.os.Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(android.app.Activity activity) {
    }

    @Override
    public void onActivityResumed(android.app.Activity activity) {
    }

    @Override
    public void onActivityPaused(android.app.Activity activity) {
    }

    @Override
    public void onActivityStopped(android.app.Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(android.app.Activity activity, android.os.Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(android.app.Activity activity) {
    }

    private static ASCBoostLifecycleCallback sInstance;
    public static ASCBoostLifecycleCallback instance() {
        if (sInstance == null) {
            sInstance = new ASCBoostLifecycleCallback();
        }
        return sInstance;
    }

    public void onBoostSetup(boolean p0) {
    }
}
