/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.request): the url forms of local images,
 * "res://<resource id>" for resources and "file://<path>" for files, and their parsing.
 */
package com.taobao.phenix.request;

public class SchemeInfo {
    private static final String RES_PREFIX = "res://";
    private static final String FILE_PREFIX = "file://";

    /** The resource id of a "res://" url, 0 otherwise. */
    public int resId;
    /** The path of a "file://" url, null otherwise. */
    public String path;

    public static String wrapRes(int resId) {
        return RES_PREFIX + resId;
    }

    public static String wrapFile(String path) {
        return path == null ? null : FILE_PREFIX + path;
    }

    public static SchemeInfo parse(String url) {
        SchemeInfo info = new SchemeInfo();
        if (url == null) {
            return info;
        }
        if (url.startsWith(RES_PREFIX)) {
            try {
                info.resId = Integer.parseInt(url.substring(RES_PREFIX.length()));
            } catch (NumberFormatException ignored) {
                info.resId = 0;
            }
        } else if (url.startsWith(FILE_PREFIX)) {
            info.path = url.substring(FILE_PREFIX.length());
        }
        return info;
    }
}
