/*
 * Process-wide facade that picks, once at construction, a PlayAliyunDynamicManager for AAB builds
 * or a NonPlayAliyunDynamicManager otherwise, and forwards every ILiveDynamicManager call to it.
 * Callers reach it through getManager. asyncInitInstall turns app events into install requests
 * that are not user-triggered, and onActivityResult turns them into refused-download notices.
 */
package com.alibaba.icbu.cloudmeeting.dynamic.aliyun;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.dynamic.ILiveDynamicManager;

public class AliyunDynamicManager implements ILiveDynamicManager {

    /**
     * Fixed for the life of the singleton, so a change in the runtime's AAB flag after first use
     * has no effect.
     */
    private final ILiveDynamicManager channelDynamicManager;

    private volatile static AliyunDynamicManager dynamicManager;

    private AliyunDynamicManager() {
        boolean isAAB = SourcingBase.getInstance().getRuntimeContext().isAAB();
        if (isAAB) {
            channelDynamicManager = new PlayAliyunDynamicManager();
        } else {
            channelDynamicManager = new NonPlayAliyunDynamicManager();
        }
    }

    /**
     * Lazy creation inside a synchronized method, so concurrent first calls still build a single
     * instance with a single channel manager.
     */
    public static synchronized AliyunDynamicManager getManager() {
        if (dynamicManager == null) {
            dynamicManager = new AliyunDynamicManager();
        }
        return dynamicManager;
    }

    @Override
    public boolean isSoLoaded() {
        return channelDynamicManager.isSoLoaded();
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        channelDynamicManager.addLoadListener(listener);
    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {
        channelDynamicManager.removeLoadListener(listener);
    }

    public void asyncInitInstall() {
        dynamicInstall(null,false);
    }

    @Override
    public void dynamicInstall(Activity activity, boolean isUserTrigger) {
        channelDynamicManager.dynamicInstall(activity, isUserTrigger);
    }

    @Override
    public String getSoPath() {
        return channelDynamicManager.getSoPath();
    }

    @Override
    public String getRealSoDirectory() {
        return channelDynamicManager.getRealSoDirectory();
    }

    @Override
    public boolean isInstalled() {
        return channelDynamicManager.isInstalled();
    }

    /**
     * Only a cancelled result for request 1006 counts as a refusal; any other request code or
     * result, RESULT_OK included, is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1006: request code of the so download confirmation
        if (requestCode == 1006
                && resultCode == Activity.RESULT_CANCELED) {
            // user refuse's download
            onUserRefuseDownload();
        }
    }

    @Override
    public void onUserRefuseDownload() {
        channelDynamicManager.onUserRefuseDownload();
    }

}
