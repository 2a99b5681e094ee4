package com.alibaba.intl.android.picture;

import android.os.Environment;

import java.io.File;

/**
 * Paths of the picture module.
 */
public class AppConstants {

    /**
     * Folder on the external storage where downloaded pictures are kept.
     */
    public static final String APP_CACHE_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Android" + File.separator + "picture" + File.separator + "download";
}
