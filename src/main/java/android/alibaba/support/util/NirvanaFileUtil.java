/*
 * Derives display names and extensions from file paths and URLs. getDisplayFileName strips the
 * directory part and sanitizes the rest, while getExtName returns the text after the last dot with
 * any query string removed.
 */
package android.alibaba.support.util;

import android.text.TextUtils;

import java.io.File;

public class NirvanaFileUtil {
    public static String getDisplayFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // Only a separator after index 0 strips the prefix, so "/a.txt" keeps its slash, and
        // sanitizeFilename then turns it into "_a.txt".
        int slash = fileName.lastIndexOf(File.separator);
        if (slash > 0) {
            fileName = fileName.substring(slash + 1);
        }
        return sanitizeFilename(fileName);
    }

    /**
     * @param path 要获取后缀名的路径
     * @return 如果后缀名不存在，则返回""。
     */
    public static String getExtName(String path) {
        String root = getExtNameInner(path);
        // A second pass runs when the text after the last dot still contains '/', which means that
        // dot was in a directory name: "dir.v2/file" gives "v2/file", then "file" has no dot, so
        // the result is "".
        if (TextUtils.isEmpty(root)) {
            return "";
        }
        int slash = root.lastIndexOf('/');
        if (slash > -1) {
            root = getExtNameInner(root.substring(slash + 1));
        }
        return root;
    }

    private static String getExtNameInner(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }

        int dot = path.lastIndexOf('.');

        // A dot as the last character yields no extension, so "file." gives "".
        if (dot > -1 && dot < (path.length() - 1)) {
            String extensionStr = path.substring(dot + 1);
            int mark = extensionStr.indexOf('?');
            // Cuts at the first '?', so "f.jpg?x=1" gives "jpg".
            if (mark > -1 && mark < (extensionStr.length() - 1)) {
                return extensionStr.substring(0, mark);
            }
            return extensionStr;
        }
        return "";
    }


    /**
     * 获取文件名称
     */
    public static String getFileName(String fullPath) {
        if (TextUtils.isEmpty(fullPath)) {
            return null;
        }
        // Same prefix rule as getDisplayFileName but without sanitizing; a path whose only
        // separator is at index 0 is returned unchanged.
        int slash = fullPath.lastIndexOf(File.separator);
        if (slash > 0) {
            return fullPath.substring(slash + 1);
        }
        return fullPath;
    }

    public static String sanitizeFilename(final String filename) {
        if (TextUtils.isEmpty(filename)) {
            return filename;
        }

        final String[] ILLEGAL_FILENAME_CHARACTERS_ARRAY = {"..", "/"};
        int size = ILLEGAL_FILENAME_CHARACTERS_ARRAY.length;
        String sanitizedFileName = filename;
        // Order matters here: ".." is replaced before "/", so "../a" becomes "_/a" and then "__a".
        for (int index = 0; index < size; index++) {
            sanitizedFileName = sanitizedFileName.replace(ILLEGAL_FILENAME_CHARACTERS_ARRAY[index], "_");
        }
        return sanitizedFileName;
    }

    /**
     * @return 文件不存在时返回null；如果后缀名不存在，则返回""。
     */
    public static String getExtName(File file) {
        // Returns null for a null or missing file, unlike the String overload, which returns ""
        // when there is no extension.
        if (file != null && file.exists()) {
            String path = file.getName();
            return getExtName(path);
        } else {
            return null;
        }
    }
}
