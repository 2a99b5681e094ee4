/*
 * Startup module that prepares the app's caches when initialized. It starts the memory cache, then
 * hands the context and a SQLite helper builder to the database cache. It then picks a disk cache
 * directory and registers size-capped file types with the disk manager. The disk directory is a
 * subfolder named by the constructor argument, placed under external storage when that is mounted
 * and writable, and otherwise under the app's internal files directory.
 */
package android.alibaba.support.startup.impl;

import android.alibaba.support.SupportManager;
import android.alibaba.support.startup.AbstractStartUpModule;
import android.content.Context;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.MemoryCache;
import android.nirvana.core.cache.core.db.database.ISQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 应用缓存初始化：内存、数据库及磁盘缓存
 */
public class AppCacheModule extends AbstractStartUpModule {

    /**
     * Subfolder name appended to whichever base directory is chosen.
     */
    private String mCacheDir;

    public AppCacheModule(Context context, String name, String cacheDir) {
        super(context, name);
        mCacheDir = cacheDir;
    }

    @Override
    protected void doInit() {
        //内存缓存
        MemoryCache.getInstance().init();

        //SQL数据库缓存
        ISQLiteOpenHelper.Builder sqLiteOpenHelperBuilder = SupportManager.getSQLiteOpenHelperBuilder();
        DatabaseCache.getInstance().initContext(mContext, sqLiteOpenHelperBuilder);

        //Disk缓存
        DiskManager diskManager = DiskManager.getInstance();
        File defaultDiskCacheDir = new File(getBaseDir(true), mCacheDir);
        // If the external directory does not exist and cannot be created, the path is rebuilt
        // under internal storage. That second path is neither created nor checked here.
        if (!defaultDiskCacheDir.exists() && !defaultDiskCacheDir.mkdirs()) {
            defaultDiskCacheDir = new File(getBaseDir(false), mCacheDir);
        }
        diskManager.setBaseDir(defaultDiskCacheDir.getAbsolutePath());
        // Limits are in bytes, so 100 * 1024 * 1024 = 104857600, which is 100 MB. Each
        // registration is attempted on its own, so one IOException does not skip the others.
        registerFileType(diskManager, "attachment_temp", 100 * 1024 * 1024);
        registerFileType(diskManager, "app_temp", 100 * 1024 * 1024);
        registerFileType(diskManager, "attachment_download_temp", 100 * 1024 * 1024);
        registerFileType(diskManager, "patch", 40 * 1024 * 1024);
        registerFileType(diskManager, "atm_download_temp", 100 * 1024 * 1024);
        // cloud_file gets the largest cap, 500 * 1024 * 1024 = 524288000 bytes; patch gets the
        // smallest, 40 * 1024 * 1024 = 41943040.
        registerFileType(diskManager, "cloud_file", 500 * 1024 * 1024);
    }

    /**
     * Errors are printed through printStackTrace and not rethrown, so doInit never fails on a
     * registration.
     */
    private static void registerFileType(DiskManager diskManager, String type, int maxSize) {
        try {
            diskManager.registerFileType(type, maxSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only for the MEDIA_MOUNTED state with a non-null, writable storage directory;
     * read-only mounts and every other state return false.
     */
    public static boolean isExternalStoragePresent() {
        boolean retVal = false;

        boolean mExternalStorageAvailable = false;
        boolean mExternalStorageWriteable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            File sdCardDir = Environment.getExternalStorageDirectory();

            if (sdCardDir!=null && sdCardDir.canWrite()) {
                mExternalStorageAvailable = mExternalStorageWriteable = true;
            } else {
                mExternalStorageAvailable = true;
                mExternalStorageWriteable = false;
            }
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            // We can only read the media
            mExternalStorageAvailable = true;
            mExternalStorageWriteable = false;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            //  to know is we can neither read nor write
            mExternalStorageAvailable = mExternalStorageWriteable = false;
        }

        if (mExternalStorageAvailable && mExternalStorageWriteable) {
            retVal = true;
        }

        return retVal;
    }

    /**
     * With tryExternal false, or with no writable external storage, this returns the context's
     * internal files directory; for example, getBaseDir(false) always yields
     * mContext.getFilesDir().
     */
    protected File getBaseDir(boolean tryExternal) {
        File baseDir = null;
        if (tryExternal && isExternalStoragePresent()) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = mContext.getFilesDir();
        }
        return baseDir;
    }
}
