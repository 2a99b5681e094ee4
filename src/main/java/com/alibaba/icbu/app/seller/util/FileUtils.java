package com.alibaba.icbu.app.seller.util;

import android.alibaba.im.common.utils.AtmFileUtils;

import java.io.File;

/**
 * File helpers of the seller screens.
 */
public class FileUtils {

    private FileUtils() {
    }

    /** Folder (under the app's folder) of cached images. */
    public static final String IMG_SUB_DIR = AtmFileUtils.IMG_SUB_DIR;

    /** Folder (under the app's folder) of pictures saved for the user. */
    public static final String PUB_IMG_DIR = AtmFileUtils.PUB_IMG_DIR;

    /** The cache file name of a url (its MD5), or null for an empty url. */
    public static String getFileNameByUrl(String url) {
        return AtmFileUtils.getFileNameByUrl(url);
    }

    /** Whether external storage is mounted and writable. */
    public static boolean checkSaveLocationExists() {
        return AtmFileUtils.checkSaveLocationExists();
    }

    /** The app's folder children on external storage, made if missing; null without external storage. */
    public static File getAppExtFileDir(String children) {
        return AtmFileUtils.getAppExtFileDir(children);
    }

    /** The file fileName in the app's data folder dataDirName, which is made if missing. */
    public static File getDataFile(String dataDirName, String fileName) {
        return AtmFileUtils.getDataFile(dataDirName, fileName);
    }

    /** The file name part of a path. */
    public static String getFileName(String filePath) {
        return AtmFileUtils.getFileName(filePath);
    }

    /**
     * Renames (moves) the file; replaces a file already at the new path.
     *
     * @return true when the file now stands at the new path
     */
    public static boolean rename(String oldPath, String newPath) {
        if (oldPath == null || newPath == null) {
            return false;
        }
        File from = new File(oldPath);
        if (!from.exists()) {
            return false;
        }
        File to = new File(newPath);
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }
}
