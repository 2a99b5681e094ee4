package com.alibaba.icbu.meeting;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

import v0.a_2;

/**
 * No-op manager that, unlike NonPlayDynamicMeetingManager, can be constructed. Install and
 * listener calls do nothing, and isInstalled always returns false.
 */
public class NonPlayMultiMeetingDynamicManager implements IDynamicMeetingManager {
    public NonPlayMultiMeetingDynamicManager() {
    }

    @Override
    public void dynamicInstall(Activity activity, boolean bUserInteractio) {

    }

    @Override
    public void addLoadListener(OnLoadListener listener) {

    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {

    }

    @Override
    public void onUserRefuseDownload() {

    }

    @Override
    public void initSo(boolean clean) {

    }

    @Override
    public boolean isInstalled() {

        return false;
    }

    @Override
    public String getRealSoDirectory() {
        // Path lookups and cleanup are delegated to a_2 with this instance.
        return a_2.b(this);
    }

    @Override
    public String getSoUnzipPath() {
        return a_2.c(this);
    }

    @Override
    public void cleanOldVersion() {
        a_2.a(this);
    }
}
