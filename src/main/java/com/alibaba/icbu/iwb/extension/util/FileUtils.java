package com.alibaba.icbu.iwb.extension.util;

import android.content.Context;
import android.net.Uri;

import com.alibaba.icbu.iwb.extension.IWB;

import java.io.File;

/**
 * Folders of the plugin container and paths handed over by plugin pages.
 */
public final class FileUtils {

    private static final String APP_CACHE_DIR = "qap_cache";
    private static final String FONT_CACHE_DIR = "qap_font";

    private FileUtils() {
    }

    private static File dir(String name) {
        Context context = IWB.getApplication();
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Cache folder of plugin packages and page resources, created when missing.
     */
    public static File getAppCacheDir() {
        return dir(APP_CACHE_DIR);
    }

    /**
     * Cache folder of the icon fonts plugins use, created when missing.
     */
    public static String getFontCacheDir() {
        return dir(FONT_CACHE_DIR).getAbsolutePath();
    }

    /**
     * The file system path of a path or "file://" uri that a page passed; other text is returned
     * as it is.
     */
    public static String getRealPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            String real = Uri.parse(path).getPath();
            return real != null ? real : path.substring("file://".length());
        }
        return path;
    }

    /**
     * The file's content read as UTF-8 text.
     */
    public static String readUtf8File(File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }
}
