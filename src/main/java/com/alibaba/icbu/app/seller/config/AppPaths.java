package com.alibaba.icbu.app.seller.config;

import android.os.Environment;

/**
 * Folders of the seller app on the external storage.
 */
public class AppPaths {

    /**
     * Where MainService puts downloaded files.
     */
    public static final String DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/AliSeller/download";

    private AppPaths() {
    }
}
