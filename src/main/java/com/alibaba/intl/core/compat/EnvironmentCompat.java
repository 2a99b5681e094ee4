package com.alibaba.intl.core.compat;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Storage places that work the same before and after scoped storage. With scoped storage on
 * (Android 10 and later, when init asked for it) the public folders are the app's own folders on
 * external storage; otherwise they are the shared public folders (the app shares files in them
 * through its FileProvider, whose authority init is given).
 */
public class EnvironmentCompat {

    private static Context sContext;
    private static boolean sScopedStorage;

    public static void init(Context context, boolean scopedStorage, String fileProviderAuthority) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sScopedStorage = scopedStorage;
    }

    private static boolean useAppFolders() {
        return sScopedStorage && sContext != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * The folder for files of a type (Environment.DIRECTORY_DCIM, _DOWNLOADS ...).
     */
    public static File getExternalStoragePublicDirectory(String type) {
        if (useAppFolders()) {
            File dir = sContext.getExternalFilesDir(type);
            if (dir != null) {
                return dir;
            }
            return new File(sContext.getFilesDir(), type);
        }
        return Environment.getExternalStoragePublicDirectory(type);
    }

    /**
     * The root of the external storage the app may write: the app's own folder for the type under
     * scoped storage, else the shared root.
     */
    public static File getExternalStorageDirectory(String type) {
        if (useAppFolders()) {
            File dir = sContext.getExternalFilesDir(type);
            return dir != null ? dir : sContext.getFilesDir();
        }
        return Environment.getExternalStorageDirectory();
    }

    public static boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isExternalStorageReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState());
    }
}
