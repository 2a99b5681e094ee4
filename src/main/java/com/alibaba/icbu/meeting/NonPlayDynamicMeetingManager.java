/*
 * A do-nothing IDynamicMeetingManager that cannot be used, because its constructor always throws
 * IllegalStateException. If it were built, it would report nothing installed and an empty unpack
 * path, and the directory and cleanup calls would pass to the interface defaults.
 */
package com.alibaba.icbu.meeting;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

public class NonPlayDynamicMeetingManager implements IDynamicMeetingManager {
    public NonPlayDynamicMeetingManager() {
        throw new IllegalStateException("this class shouldn't be used");
    }

    @Override
    public void dynamicInstall(Activity activity, boolean cancelable) {

    }

    @Override
    public void addLoadListener(OnLoadListener onLoadListener) {

    }

    @Override
    public void removeLoadListener(OnLoadListener onLoadListener) {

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
        // Uses the interface's default directory instead of a value of its own.
        return IDynamicMeetingManager.super.getRealSoDirectory();
    }

    @Override
    public String getSoUnzipPath() {
        return "";
    }

    @Override
    public void cleanOldVersion() {
        IDynamicMeetingManager.super.cleanOldVersion();
    }
}
