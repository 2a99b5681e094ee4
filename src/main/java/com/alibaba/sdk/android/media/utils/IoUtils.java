package com.alibaba.sdk.android.media.utils;

import java.io.File;

public class IoUtils {

    /** True when there is no such file, or it is empty. */
    public static boolean isBlankFile(String path) {
        return path == null || path.length() == 0 || isBlankFile(new File(path));
    }

    public static boolean isBlankFile(File file) {
        return file == null || !file.isFile() || file.length() == 0;
    }
}
