// Stand-in for the outside library com.alibaba.util (not served by a registry): only the members the program calls, written from its callers.
package com.alibaba.util;

public class OriginalImageRelatedBasicProcesser {
    /** Whether a file stands at the path. */
    public static boolean isFileExist(String path) {
        return path != null && !path.isEmpty() && new java.io.File(path).exists();
    }
}
