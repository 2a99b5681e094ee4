/*
 * Receives APM app-launch status changes and passes each one to logLaunchChanged. getStatusDesc
 * looks a status code up in mStatusDesc, which the constructor prepares through initStatusDesc.
 */
package com.taobao.daldafen.launcher.apm;

import androidx.collection.SparseArrayCompat;

import com.taobao.application.common.Apm;

public class AscAppLaunchListener implements Apm.OnAppLaunchListener {
    private final SparseArrayCompat<String> mStatusDesc = new SparseArrayCompat();
    private Integer mPreviousStatus = null;

    public AscAppLaunchListener() {
        initStatusDesc();
    }

    private void initStatusDesc() {
    }

    /**
     * Returns the description stored for status, or null when none is stored or the lookup throws.
     */
    public String getStatusDesc(int status) {
        try {
            return mStatusDesc.get(status);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onLaunchChanged(int status, int activityCount) {
        logLaunchChanged(status, activityCount);
    }

    private void logLaunchChanged(int status, int activityCount) {
    }
}
