/*
 * Adapts the AliyunDynamicManager singleton to IDynamicMeetingManager by forwarding listener,
 * install, refusal and path calls; getSoUnzipPath maps to getSoPath.
 */
package com.alibaba.icbu.cloudmeeting.dynamic.aliyun;

import android.app.Activity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;


public class BuyerDynamicAliyunMeetingManager implements IDynamicMeetingManager {

    @Override
    public boolean isInstalled() {
        // Outside AAB builds this returns true without asking the manager, so only AAB builds
        // depend on the channel manager's own check.
        boolean isAAB = SourcingBase.getInstance().getRuntimeContext().isAAB();
        if (!isAAB) {
            return true;
        }
        return AliyunDynamicManager.getManager().isInstalled();
    }

    @Override
    public void addLoadListener(OnLoadListener listener) {
        AliyunDynamicManager.getManager().addLoadListener(listener);
    }

    @Override
    public void removeLoadListener(OnLoadListener listener) {
        AliyunDynamicManager.getManager().removeLoadListener(listener);
    }

    @Override
    public void dynamicInstall(Activity activity, boolean isUserTrigger) {
        AliyunDynamicManager.getManager().dynamicInstall(activity, isUserTrigger);
    }


    /**
     * Has no effect; no libraries are loaded through this method.
     */
    @Override
    public void initSo(boolean waitInstalled) {
    }

    @Override
    public void onUserRefuseDownload() {
        AliyunDynamicManager.getManager().onUserRefuseDownload();
    }

    @Override
    public String getRealSoDirectory() {
        return AliyunDynamicManager.getManager().getRealSoDirectory();
    }

    @Override
    public String getSoUnzipPath() {
        return AliyunDynamicManager.getManager().getSoPath();
    }

    @Override
    public void cleanOldVersion() {
        // The shared cleanup of IDynamicMeetingManager.
        IDynamicMeetingManager.super.cleanOldVersion();
    }
}
