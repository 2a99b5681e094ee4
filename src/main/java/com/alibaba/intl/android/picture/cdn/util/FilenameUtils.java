package com.alibaba.intl.android.picture.cdn.util;

/**
 * File name helpers working on paths with '/' or '\' separators.
 */
public class FilenameUtils {

    /**
     * @return the text after the last dot of the file name, "" when it has none, null for null
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int dot = indexOfExtension(filename);
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /**
     * @return the file name without its directories and extension, null for null
     */
    public static String getBaseName(String filename) {
        if (filename == null) {
            return null;
        }
        String name = filename.substring(indexOfLastSeparator(filename) + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    private static int indexOfLastSeparator(String filename) {
        return Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
    }

    private static int indexOfExtension(String filename) {
        int dot = filename.lastIndexOf('.');
        return indexOfLastSeparator(filename) > dot ? -1 : dot;
    }
}
