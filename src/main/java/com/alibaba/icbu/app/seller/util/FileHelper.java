package com.alibaba.icbu.app.seller.util;

import android.alibaba.im.common.utils.AtmFileUtils;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * File-name and size helpers of the attachment screens: extensions, kinds of file, the sizes as
 * shown, and which files an upload of a given type accepts.
 */
public class FileHelper {

    /**
     * Upload type that accepts images only; any other type accepts documents and media as well.
     */
    public static final int UPLOAD_TYPE_IMAGE = 1;

    private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp"));
    private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList(
            "mp3", "amr", "aac", "wav", "m4a", "ogg"));
    private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList(
            "mp4", "3gp", "mov", "avi", "mkv", "wmv"));
    private static final Set<String> DOCUMENT = new HashSet<String>(Arrays.asList(
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "rtf", "zip", "rar"));

    private FileHelper() {
    }

    /**
     * The part after the last dot of the file name, in lower case; "" when there is none.
     */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String name = path.substring(path.lastIndexOf(File.separatorChar) + 1);
        int dot = name.lastIndexOf('.');
        if (dot < 0 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The extension of the path of a url, leaving out its query and fragment.
     */
    public static String getUrlExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return getExtension(url.substring(0, end).replace('/', File.separatorChar));
    }

    private static String normalize(String extension) {
        return extension == null ? "" : extension.toLowerCase(Locale.ENGLISH);
    }

    public static boolean isImageFile(String extension) {
        return IMAGE.contains(normalize(extension));
    }

    public static boolean isAudioFile(String extension) {
        return AUDIO.contains(normalize(extension));
    }

    public static boolean isVideoFile(String extension) {
        return VIDEO.contains(normalize(extension));
    }

    public static boolean isFileUploadSupport(int uploadType, String extension) {
        String ext = normalize(extension);
        if (uploadType == UPLOAD_TYPE_IMAGE) {
            return IMAGE.contains(ext);
        }
        return IMAGE.contains(ext) || DOCUMENT.contains(ext) || AUDIO.contains(ext) || VIDEO.contains(ext);
    }

    public static boolean isFileUploadSupport(int uploadType, File file) {
        return file != null && file.isFile() && isFileUploadSupport(uploadType, getExtension(file.getName()));
    }

    /**
     * The icon of the kind of file, as the chat module maps extensions to icons; a plain file icon
     * for the rest.
     */
    public static int getFileIcon(String extension) {
        int icon = AtmFileUtils.getFileIconRes(normalize(extension));
        return icon != 0 ? icon : R.drawable.ic_file_type_file;
    }

    public static int getFileIcon(File file) {
        return getFileIcon(file == null ? "" : getExtension(file.getName()));
    }

    /**
     * The size with one decimal in the largest fitting unit, e.g. "1.5 MB".
     */
    public static String getLengthFloatString(long length) {
        if (length < 1024) {
            return length + " B";
        }
        if (length < 1024L * 1024) {
            return String.format(Locale.ENGLISH, "%.1f KB", length / 1024f);
        }
        if (length < 1024L * 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f MB", length / (1024f * 1024));
        }
        return String.format(Locale.ENGLISH, "%.1f GB", length / (1024f * 1024 * 1024));
    }

    /**
     * The size in whole units of the largest fitting unit, e.g. "5MB".
     */
    public static String getLengthIntString(long length) {
        if (length < 1024) {
            return length + "B";
        }
        if (length < 1024L * 1024) {
            return (length / 1024) + "KB";
        }
        if (length < 1024L * 1024 * 1024) {
            return (length / (1024L * 1024)) + "MB";
        }
        return (length / (1024L * 1024 * 1024)) + "GB";
    }
}
