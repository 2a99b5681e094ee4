// Stand-in for the device-id SDK's file helper: deletes a file, or a folder with all it holds.
package com.ta.audid.utils;

import java.io.File;

public class FileUtils {

    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
