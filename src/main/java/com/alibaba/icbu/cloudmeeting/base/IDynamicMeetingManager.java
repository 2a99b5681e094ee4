package com.alibaba.icbu.cloudmeeting.base;

import android.app.Activity;

/**
 * Downloads, installs and loads one dynamic meeting module and its native libraries.
 */
public interface IDynamicMeetingManager {

    void dynamicInstall(Activity activity, boolean immediately);

    boolean isInstalled();

    void onUserRefuseDownload();

    void addLoadListener(OnLoadListener onLoadListener);

    void removeLoadListener(OnLoadListener onLoadListener);

    void initSo(boolean aSync);

    void cleanOldVersion();

    /**
     * Where the downloaded native library archive is unpacked.
     */
    String getSoUnzipPath();

    /**
     * The directory the native libraries are loaded from.
     */
    String getRealSoDirectory();
}
