/*
 * Implements IDynamicMeetingManager by forwarding most calls to the AliyunDynamicManager
 * singleton. getSoUnzipPath returns that manager's so path, and getRealSoDirectory returns its
 * real so directory. cleanOldVersion works locally: it keeps the entry at the unzip path and
 * removes the other entries beside it. onUserRefuseDownload and initSo do nothing here.
 */
package com.alibaba.icbu.meeting;

import android.app.Activity;

import com.alibaba.icbu.cloudmeeting.base.IDynamicMeetingManager;
import com.alibaba.icbu.cloudmeeting.base.OnLoadListener;
import com.alibaba.icbu.cloudmeeting.dynamic.aliyun.AliyunDynamicManager;
import com.ta.audid.utils.FileUtils;

import java.io.File;

public class NonPlayDynamicAliyunManager implements IDynamicMeetingManager {
    @Override
    public String getRealSoDirectory() {
        return AliyunDynamicManager.getManager().getRealSoDirectory();
    }

    @Override
    public void cleanOldVersion() {
        // Only the parent folder of the unzip path is scanned. Each sibling whose name differs
        // from the unzip path's name goes to FileUtils.delete, so with siblings v1 and v2 and an
        // unzip path ending in v2, only v1 is removed.
        File soZipFile = new File(getSoUnzipPath());
        File parentFile = soZipFile.getParentFile();
        // A path with no parent directory has no siblings to clean.
        if (parentFile == null) {
            return;
        }
        File[] files = parentFile.listFiles();
        // listFiles returns null when the parent is not a readable directory.
        if (files == null || files.length == 0) {
            return;
        }
        for (File f : files) {
            if (!f.getName().equals(soZipFile.getName())) {
                FileUtils.delete(f.getAbsolutePath());
            }
        }
    }

    @Override
    public void addLoadListener(OnLoadListener onLoadListener) {
        AliyunDynamicManager.getManager().addLoadListener(onLoadListener);
    }

    @Override
    public boolean isInstalled() {
        return AliyunDynamicManager.getManager().isInstalled();
    }

    @Override
    public void onUserRefuseDownload() {
        //nothing to do
    }

    @Override
    public void dynamicInstall(final Activity activity, boolean download) {
        AliyunDynamicManager.getManager().dynamicInstall(activity, download);
    }

    @Override
    public void removeLoadListener(OnLoadListener onLoadListener) {
        AliyunDynamicManager.getManager().removeLoadListener(onLoadListener);
    }

    @Override
    public void initSo(boolean stopDownloads) {
        //nothing to do
    }

    @Override
    public String getSoUnzipPath() {
        return AliyunDynamicManager.getManager().getSoPath();
    }
}
