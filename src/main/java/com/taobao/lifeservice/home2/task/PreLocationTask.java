/*
 * Background thread that turns off the default-value flag on DeliverAddressProvider and then
 * starts one location request with a no-op callback. The activity is held only weakly, and only
 * its application context and main looper are used.
 */
package com.taobao.lifeservice.home2.task;

import android.app.Activity;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.location.client.TBLocationCallback;
import com.taobao.location.client.TBLocationClient;
import com.taobao.location.common.TBLocationDTO;
import com.taobao.location.common.TBLocationOption;

import java.lang.ref.WeakReference;

public class PreLocationTask extends Thread{
    /**
     * Held weakly so this thread does not keep a closed activity from being garbage collected
     * while it waits to run.
     */
    private WeakReference<Activity> mActivity = null;

    public PreLocationTask(Activity activity) {
        mActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void run() {
        // Done before the activity check, so the flag is cleared even when the activity is already
        // gone.
        DeliverAddressProvider.getInstance().setNeeDefaultValue(false);
        TBLocationOption locationOption = new TBLocationOption();
        // Asks for a fix no older than the FIR_MIN limit, to HEKTOMETER accuracy, with a
        // two-second timeout.
        locationOption.setTimeLimit(TBLocationOption.TimeLimit.FIR_MIN);
        locationOption.setAccuracy(TBLocationOption.Accuracy.HEKTOMETER);
        locationOption.setTimeout(TBLocationOption.Timeout.TWO_SECONDS);
        // Only warms up the location cache; the result itself is not used here
        TBLocationCallback callback = new TBLocationCallback(){
            public void onLocationChanged(TBLocationDTO location) {
            }
        };
        Activity activity = this.mActivity.get();
        // The activity was collected before the thread ran, so no location request is made.
        if (activity == null) {
            return;
        }
        TBLocationClient locationClient = TBLocationClient.newInstance(activity.getApplicationContext());
        // Callbacks are delivered on the main looper, not on this worker thread.
        locationClient.onLocationChanged(locationOption, callback, activity.getMainLooper());
    }
}
