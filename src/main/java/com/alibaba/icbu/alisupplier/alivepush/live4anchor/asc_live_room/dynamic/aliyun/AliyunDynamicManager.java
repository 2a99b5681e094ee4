/*
 * Holds one process-wide manager that picks a delegate once, at construction, from the runtime
 * context's isAAB flag: PlayAliyunDynamicManager when it is true, otherwise
 * NonPlayAliyunDynamicManager. Each interface method forwards unchanged to that delegate.
 * asyncInitInstall is a shortcut for an install without an activity. onActivityResult turns a
 * cancelled result for the Play request code into a refusal.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.aliyun;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.dynamic.ILiveDynamicManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;

public class AliyunDynamicManager implements ILiveDynamicManager {

    /**
     * Created lazily by the first getManager call and reused after that.
     */
    private static volatile AliyunDynamicManager dynamicManager;
    private final ILiveDynamicManager channelDynamicManager;

    /**
     * Synchronized, so two threads racing on the first call still get the same instance.
     */
    public static synchronized AliyunDynamicManager getManager() {
        if (dynamicManager == null) {
            dynamicManager = new AliyunDynamicManager();
        }
        return dynamicManager;
    }

    private AliyunDynamicManager() {
        // The delegate is fixed for the life of the singleton, so later changes to the runtime
        // context are not picked up.
        if (SourcingBase.getInstance().getRuntimeContext().isAAB()) {
            channelDynamicManager = new PlayAliyunDynamicManager();
        } else {
            channelDynamicManager = new NonPlayAliyunDynamicManager();
        }
    }

    @Override
    public void addLoadListener(OnLoadListener loadListener) {
        channelDynamicManager.addLoadListener(loadListener);
    }

    public void asyncInitInstall() {
        // Passes a null activity and isOneKeyAuth false, so this suits background start-up where
        // no activity is available.
        this.dynamicInstall(null, false);
    }

    @Override
    public void dynamicInstall(Activity activity, boolean isOneKeyAuth) {
        channelDynamicManager.dynamicInstall(activity, isOneKeyAuth);
    }

    @Override
    public String getRealSoDirectory() {
        return channelDynamicManager.getRealSoDirectory();
    }

    @Override
    public boolean isInstalled() {
        return channelDynamicManager.isInstalled();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled confirmation (LIVE_REQUEST_CODE) counts as a refusal.
        // Every other result is ignored.
        if (requestCode == PlayAliyunDynamicManager.LIVE_REQUEST_CODE && resultCode == Activity.RESULT_CANCELED) {
            onUserRefuseDownload();
        }
    }

    @Override
    public void onUserRefuseDownload() {
        channelDynamicManager.onUserRefuseDownload();
    }

    @Override
    public void removeLoadListener(OnLoadListener loadListener) {
        channelDynamicManager.removeLoadListener(loadListener);
    }
}
