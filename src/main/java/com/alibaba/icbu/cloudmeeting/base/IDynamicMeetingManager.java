package com.alibaba.icbu.cloudmeeting.base;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

import java.io.File;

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

    /**
     * Deletes what older versions left beside the current unpack path: every other entry of its
     * directory. Nothing happens while there is no unpack path.
     */
    default void cleanOldVersion() {
        String unzipPath = getSoUnzipPath();
        if (TextUtils.isEmpty(unzipPath)) {
            return;
        }
        File soZipFile = new File(unzipPath);
        File parentFile = soZipFile.getParentFile();
        if (parentFile == null) {
            return;
        }
        File[] files = parentFile.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (!f.getName().equals(soZipFile.getName())) {
                deleteRecursively(f);
            }
        }
    }

    /**
     * Where the downloaded native library archive is unpacked.
     */
    String getSoUnzipPath();

    /**
     * The directory the native libraries are loaded from: the unpack path when there is one,
     * else the app's own native library directory (where an installed module's libraries go).
     */
    default String getRealSoDirectory() {
        String unzipPath = getSoUnzipPath();
        if (!TextUtils.isEmpty(unzipPath)) {
            return unzipPath;
        }
        return SourcingBase.getInstance().getApplicationContext().getApplicationInfo().nativeLibraryDir;
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
