/*
 * Extracts the extension from a file name or an existing file, cutting off any "?" query suffix,
 * and checks that an extension holds no slash.
 */
package com.alibaba.icbu.richtext.editor.core.util;

import android.text.TextUtils;

import java.io.File;

public class NirvanaFileUtil {

    public static String getExtName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf('.');
        // Rejects names with no dot or a trailing dot, so "photo." gives "".
        if (index > -1 && index < fileName.length() - 1) {
            String ext = fileName.substring(index + 1);
            int index2 = ext.indexOf('?');
            // "a.jpg?x=1" gives "jpg", but a "?" at the very end, as in "a.jpg?", is kept: "jpg?".
            if (index2 > -1 && index2 < ext.length() - 1) {
                String ext2 = ext.substring(0, index2);
                return ext2;
            }
            return ext;
        } else {
            return "";
        }
    }

    public static boolean isExtSupport(String ext) {
        if (TextUtils.isEmpty(ext)) {
            return false;
        }
        return !ext.contains("/");
    }

    public static String getExtName(File file) {
        // A missing file or null returns null, unlike the empty string for an empty name.
        if (file != null && file.exists()) {
            return getExtName(file.getName());
        }
        return null;
    }
}
