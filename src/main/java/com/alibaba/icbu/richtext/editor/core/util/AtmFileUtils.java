/*
 * Maps a file extension to a drawable icon id, and tests extensions against fixed image and video
 * lists. The icon table is built on the first getFileIconRes call and kept in a static field. The
 * image and video checks lower-case their input, but the icon lookup does not, so "PDF" finds no
 * icon while "JPG" counts as an image.
 */
package com.alibaba.icbu.richtext.editor.core.util;

import androidx.annotation.DrawableRes;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class AtmFileUtils {
    private static final String APP_DIR_NAME = File.separator + "aliOpenAtm";
    private static final List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png");
    private static final List<String> VIDEO_EXTENSION = Arrays.asList("mp4", "mpeg", "mov");
    /**
     * Stays null until the first getFileIconRes call fills it; every later call reuses the same
     * map.
     */
    private static HashMap<String, Integer> FILE_MAP;

    @DrawableRes
    public static int getFileIconRes(String fileExt) {
        if (null == FILE_MAP) {
            initFileTypeMap();
        }
        // Exact, case-sensitive lookup: an extension with no entry, such as "png" or null, gives 0
        // instead of an icon id.
        final Integer res = FILE_MAP.get(fileExt);
        return null == res ? 0 : res.intValue();
    }

    private static void initFileTypeMap() {
        // Eighteen extensions are added below, and several share one icon, e.g. "doc" and "docx".
        FILE_MAP = new HashMap<>(20);
        FILE_MAP.put("txt", R.drawable.ic_file_type_txt);
        FILE_MAP.put("doc", R.drawable.ic_file_type_doc);
        FILE_MAP.put("docx", R.drawable.ic_file_type_doc);
        FILE_MAP.put("xls", R.drawable.ic_file_type_xls);
        FILE_MAP.put("xlsx", R.drawable.ic_file_type_xls);
        FILE_MAP.put("ppt", R.drawable.ic_file_type_ppt);
        FILE_MAP.put("pptx", R.drawable.ic_file_type_ppt);
        FILE_MAP.put("key", R.drawable.ic_file_type_key);
        FILE_MAP.put("psd", R.drawable.ic_file_type_psd);
        FILE_MAP.put("pdf", R.drawable.ic_file_type_pdf);
        FILE_MAP.put("numbers", R.drawable.ic_file_type_nums);
        FILE_MAP.put("sketch", R.drawable.ic_file_type_sketch);
        FILE_MAP.put("pages", R.drawable.ic_file_type_pgs);
        FILE_MAP.put("ai", R.drawable.ic_file_type_ai);
        FILE_MAP.put("rar", R.drawable.ic_file_type_rar);
        FILE_MAP.put("zip", R.drawable.ic_file_type_zip);
        FILE_MAP.put("mp3", R.drawable.ic_file_type_sound);
        FILE_MAP.put("m4a", R.drawable.ic_file_type_sound);
    }

    /**
     * 判断后缀是否为图片
     *
     * @param ext 文件后缀
     */
    public static boolean isImageType(String ext) {
        // Lower-casing with Locale.ENGLISH keeps the match independent of the device locale; null
        // returns false.
        return ext != null && IMAGE_EXTENSION.contains(ext.toLowerCase(Locale.ENGLISH));
    }

    /**
     * 判断后缀是否为视频
     *
     * @param ext 文件后缀
     */
    public static boolean isVideoType(String ext) {
        return ext != null && VIDEO_EXTENSION.contains(ext.toLowerCase(Locale.ENGLISH));
    }

}
