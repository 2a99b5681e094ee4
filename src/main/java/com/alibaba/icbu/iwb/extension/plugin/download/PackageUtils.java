/*
 * Resolves local directories for plugin packages: an external cache folder under
 * Android/data/<package>/cache when external storage is mounted, and a .pkg folder under the app's
 * internal files directory, which is created lazily and then kept in a static field.
 */
package com.alibaba.icbu.iwb.extension.plugin.download;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PackageUtils {

    private static final String BUNDLE_DIRECTORY = ".pkg";
    /**
     * Set on the first getZipRootCategory call and reused afterwards, so the Context passed to
     * later calls is ignored.
     */
    static File rootCategory;

    public static boolean hasSDCard() { // 判断是否有sdcard.
        String status = Environment.getExternalStorageState();
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

    /**
     * Returns null when storage is not mounted or the cache directory cannot be created; an
     * existing directory is returned as is.
     */
    public static File getExternalCacheDir(Context context) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return null;
        }

        File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
        if (!appCacheDir.exists()) {
            if (!appCacheDir.mkdirs()) {
                return null;
            }
        }
        return appCacheDir;
    }

    public static File getCacheDirectory(final Context context) {
        File appCacheDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            appCacheDir = getExternalCacheDir(context);
        }

        return appCacheDir;
    }

    public static File getZipRootCategory(Context context) {
        if (rootCategory != null) {
            return rootCategory;
        }

        rootCategory = new File(context.getFilesDir(),
                BUNDLE_DIRECTORY);

        if (!rootCategory.exists()) {
            rootCategory.mkdirs();
        }
        return rootCategory;
    }
}
