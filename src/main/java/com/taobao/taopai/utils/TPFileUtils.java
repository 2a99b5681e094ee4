package com.taobao.taopai.utils;

import com.taobao.taopai.business.ICheckParamsAvailable;
import java.io.File;

public class TPFileUtils {
    public static String getDefaultFileDir(Object p0) {
        return null;
    }

    public static void createVideoInMediaStore(Object p0, File p1) {
    }

    public static boolean isDirExist(String p0) {
        return false;
    }

    public static void clearTempFiles(String p0) {
    }

    public static String getOutputFile(String p0, String p1) {
        return null;
    }

    public static File getModuleCacheDir(ICheckParamsAvailable p0) {
        return null;
    }

    public static Object getPathSuffix(String p0) {
        return null;
    }

    public static void deleteRecursive(File p0) {
    }
}
