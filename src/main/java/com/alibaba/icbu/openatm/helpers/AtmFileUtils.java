package com.alibaba.icbu.openatm.helpers;

import java.io.File;

/**
 * Folders and file names for the files that the IM screens of this package keep.
 */
public final class AtmFileUtils {
    /** The folder of saved images. */
    public static final String IMAGE_DIR = "images";

    private AtmFileUtils() {
    }

    /**
     * The app's folder of that name on external storage (made when missing), or null when there
     * is none.
     */
    public static File getDir(String name) {
        File dir = android.alibaba.im.common.utils.AtmFileUtils.getAppExtFileDir(name);
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /**
     * The file name part of a path or URL.
     */
    public static String getFileName(String url) {
        return android.alibaba.im.common.utils.AtmFileUtils.getFileName(url);
    }
}
