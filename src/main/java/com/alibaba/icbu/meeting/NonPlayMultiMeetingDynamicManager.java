/*
 * A do-nothing IDynamicMeetingManager that can be built. Install, listener and library-init calls
 * are ignored, and isInstalled is always false. The directory and old-version cleanup calls pass
 * to the interface defaults. Unlike the other manager, it gives null, not "", for the unpack path.
 */
package com.alibaba.icbu.meeting;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

public class NonPlayMultiMeetingDynamicManager implements IDynamicMeetingManager {
    /**
     * No state is created, so any number of instances behave the same.
     */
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
        return IDynamicMeetingManager.super.getRealSoDirectory();
    }

    @Override
    public String getSoUnzipPath() {
        // Nothing is ever downloaded, so there is no unpack path.
        return null;
    }

    @Override
    public void cleanOldVersion() {
        // Cleanup runs whatever the interface default does, with no state of this class added.
        IDynamicMeetingManager.super.cleanOldVersion();
    }
}
