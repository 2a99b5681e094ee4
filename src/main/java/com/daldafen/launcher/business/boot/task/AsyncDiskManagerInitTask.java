/*
 * Async startup task that points the DiskManager singleton at a cache directory and registers its
 * file types with size limits. initDiskCache chooses the directory by asking getBaseDir for
 * external storage, which isExternalStoragePresent allows only when it is mounted, writable and,
 * on API 23 and later, permitted; otherwise getBaseDir returns the internal files directory.
 */
package com.daldafen.launcher.business.boot.task;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.nirvana.core.cache.DiskManager;
import android.os.Build;
import android.os.Environment;

import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.io.IOException;

public class AsyncDiskManagerInitTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1975612862);
    }

    public AsyncDiskManagerInitTask() {
        super("DiskManagerInit", 1);
    }

    @Override
    public void run() {
        initDiskCache(AppContext.getInstance().getContext());
    }

    /**
     * Order of choice: base + AlibabaSupplierCache; AlibabaSupplier_Cache if that name is a plain
     * file; internal filesDir + AlibabaSupplierCache if creating the chosen directory fails.
     */
    private void initDiskCache(Application application) {
        DiskManager diskManager = DiskManager.getInstance();
        boolean usePublicDir = true;
        File cacheDir = new File(getBaseDir(application, usePublicDir), "AlibabaSupplierCache");
        if (cacheDir.exists()) {
            try {
                // An existing directory is reused by clearing usePublicDir, which skips mkdirs; a
                // file with the same name switches to the alternate name, which still goes through
                // mkdirs.
                if (cacheDir.isFile()) {
                    cacheDir = new File(getBaseDir(application, usePublicDir), "AlibabaSupplier_Cache");
                } else {
                    // an existing cache directory is used as it is
                    usePublicDir = false;
                }
            } catch (Throwable t) {
                usePublicDir = false;
            }
        }

        boolean mkdirsSuccessful = true;
        if (usePublicDir) {
            mkdirsSuccessful = cacheDir.mkdirs();
        }
        // mkdirs also returns false when the directory already exists, so a pre-existing
        // AlibabaSupplier_Cache directory also leads to the internal fallback.
        if (usePublicDir && !mkdirsSuccessful) {
            cacheDir = new File(getBaseDir(application, false), "AlibabaSupplierCache");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        }

        try {
            // A rejected base directory is only printed; the file types are still registered
            // afterwards.
            diskManager.setBaseDir(cacheDir.getAbsolutePath());
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

        try {
            // 100 * 1024 * 1024 is 104,857,600 and 500 * 1024 * 1024 is 524,288,000, both within
            // int range; an IOException skips every registration after the failing one.
            diskManager.registerFileType("attachment_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("app_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("attachment_download_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("patch", 40 * 1024 * 1024);
            diskManager.registerFileType("atm_download_temp", 100 * 1024 * 1024);
            diskManager.registerFileType("cloud_file", 500 * 1024 * 1024);
            diskManager.registerFileType("feeds_download", 100 * 1024 * 1024);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private File getBaseDir(Context context, boolean usePublicDir) {
        if (usePublicDir && isExternalStoragePresent()) {
            return Environment.getExternalStorageDirectory();
        }

        return context.getFilesDir();
    }

    private boolean isExternalStoragePresent() {
        // If the query throws, state stays null, matches neither constant, and the method returns
        // false.
        String state = null;
        try {
            state = Environment.getExternalStorageState();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        // MEDIA_MOUNTED counts as writable only if the storage directory is non-null and writable;
        // MEDIA_MOUNTED_READ_ONLY is available but not writable, so it yields false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            mExternalStorageAvailable = mExternalStorageWriteable = true;
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage == null || !externalStorage.canWrite()) {
                mExternalStorageWriteable = false;
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }
        Context context = AppContext.getInstance().getContext();


        // Both permissions are checked through the AppContext context rather than a parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mExternalStorageAvailable = mExternalStorageAvailable &&
                    (context.getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
            mExternalStorageWriteable = mExternalStorageWriteable &&
                    (context.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            context.getPackageName()) == PackageManager.PERMISSION_GRANTED);
        }

        return mExternalStorageAvailable && mExternalStorageWriteable;
    }

}
