package com.alibaba.icbu.alisupplier.bizbase.base.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

/**
 * File names and folders for downloads.
 */
public class DownloadUtils {

    /** The last path segment of the url, without query or fragment; "" when it has none. */
    public static String parseFileNameFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url.trim()).getPath();
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        return slash >= 0 ? path.substring(slash + 1) : path;
    }

    /** The folder for downloaded files: the app's external cache, or its internal cache without one. */
    public static File getDownloadCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        File downloads = new File(dir, "download");
        if (!downloads.exists()) {
            downloads.mkdirs();
        }
        return downloads;
    }
}
