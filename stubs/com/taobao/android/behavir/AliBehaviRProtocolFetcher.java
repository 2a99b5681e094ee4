// Stand-in for the outside library com.taobao.android.behavir (not served by a registry), the
// user-behaviour engine the app reports page and scroll events to: this build has no such engine,
// so the events are written to the log. Only the members the program calls.
package com.taobao.android.behavir;

import android.content.Context;
import android.util.Log;

public class AliBehaviRProtocolFetcher {

    private static final String TAG = "BehaviR";
    private static final AliBehaviRProtocolFetcher INSTANCE = new AliBehaviRProtocolFetcher();

    public static AliBehaviRProtocolFetcher fetchBehaviRProtocol() {
        return INSTANCE;
    }

    public void initialize(Context context, String appName, String ttid) {
        Log.d(TAG, "initialize " + appName);
    }

    public void commitEnter(String scene, String pageName, Object page, String properties) {
        Log.d(TAG, "enter " + scene + " " + pageName);
    }

    public void commitLeave(String scene, String pageName, Object page, String properties) {
        Log.d(TAG, "leave " + scene + " " + pageName);
    }

    public void commitCustom(String scene, String actionName, Object page, String args) {
        Log.d(TAG, "custom " + scene + " " + actionName + " " + args);
    }

    public void trackScrollStart(String scene, String actionName, int x, int y) {
        Log.d(TAG, "scroll start " + scene + " " + actionName + " " + x + "," + y);
    }

    public void trackScrollEnd(String scene, String actionName, int x, int y) {
        Log.d(TAG, "scroll end " + scene + " " + actionName + " " + x + "," + y);
    }
}
