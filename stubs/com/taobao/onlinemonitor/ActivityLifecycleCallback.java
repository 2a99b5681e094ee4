// Stand-in for the online monitor's lifecycle probe: fragment steps of the current page are
// written to the log.
package com.taobao.onlinemonitor;

import android.util.Log;

public class ActivityLifecycleCallback {

    private volatile String fragmentName;

    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    public void onFragmentCreate() {
        Log.d(OnLineMonitor.TAG, "fragment create " + fragmentName);
    }

    public void onFragmentStarted() {
        Log.d(OnLineMonitor.TAG, "fragment started " + fragmentName);
    }

    public void onFragmentPaused() {
        Log.d(OnLineMonitor.TAG, "fragment paused " + fragmentName);
    }
}
