// Stand-in for the app performance monitor (APM) SDK: only the listener type the program implements.
// Nothing here reports launches; a listener is only called if some code calls it.
package com.taobao.application.common;

public interface Apm {

    /**
     * Told when the launch state of the app changes: status is the SDK's launch stage, activityCount
     * the number of live activities.
     */
    interface OnAppLaunchListener {
        void onLaunchChanged(int status, int activityCount);
    }
}
