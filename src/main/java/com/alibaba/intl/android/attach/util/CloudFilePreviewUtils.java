/*
 * Classifies files for preview: getFileType picks an EnumFileType by matching a file name's suffix
 * against string-array resources, and that type drives both getFileTypeIntent, which delegates
 * intent building to FileUtil, and getResIdByType, which picks an icon drawable. The three static
 * extension lists are read only by the bare-extension checks isImageType, isSupportPreview and
 * isVideoType, which lowercase the argument and compare it exactly.
 */
package com.alibaba.intl.android.attach.util;

import android.alibaba.support.util.FileUtil;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.attach.EnumFileType;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 文件预览工具类
 */
public class CloudFilePreviewUtils {

    /**
     * Entries are lowercase and have no leading dot, so the ext helpers expect a bare extension:
     * "JPG" matches, ".jpg" does not.
     */
    private static List<String> IMAGE_EXTENSION = Arrays.asList(new String[] {
            "jpg", "jpeg", "png", "bmp", "gif"
            });
    private static List<String> VIDEO_EXTENSION = Arrays.asList(new String[] {
            "mp4", "mpeg", "mov"
            });
    private static List<String> SUPPORTED_EXTENSION = Arrays.asList(new String[] {
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"
            });
    /**
     * 判断文件结尾
     */
    private static boolean checkEndsWithInStringArray(
                                                      String name,
                                                      String[] endsWith) {
        // A null suffix array or a null or empty name gives false, so getFileType falls through to
        // Unknown.
        if (endsWith == null || TextUtils.isEmpty(name)) {
            return false;
        }
        for (String item : endsWith) {
            // Only the name is lowercased, so the match is case-insensitive only when the resource
            // entries are themselves lowercase; "Report.PDF" is compared as "report.pdf".
            if (name.toLowerCase().endsWith(item)){
                return true;
            }
        }
        return false;
    }


    /**
     * 根据文件名判断类型
     */
    public static EnumFileType getFileType(Context context, String fileName) {
        // The branches run in a fixed order and the first match wins, so a suffix that appears in
        // two arrays takes the earlier type. Each branch loads its array from resources again on
        // every call.
        if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingImage))) {
            return EnumFileType.Image;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingWebText))) {
            return EnumFileType.Html;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingAudio))) {
            return EnumFileType.Audio;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingVideo))) {
            return EnumFileType.Video;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingText))) {
            return EnumFileType.Text;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingPdf))) {
            return EnumFileType.Pdf;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingWord))) {
            return EnumFileType.Word;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingExcel))) {
            return EnumFileType.Excel;
        } else if (checkEndsWithInStringArray(fileName, context.getResources().getStringArray(R.array.fileEndingPPT))) {
            return EnumFileType.PPT;
        }
        // Names that match no array, including null or empty names, end up here.
        return EnumFileType.Unknown;
    }


    /**
     * 获取预览意图
     * @param type 文件类型
     * @param file 文件
     */
    public static Intent getFileTypeIntent(Context context, EnumFileType type, File file) {
        Intent intent;
        // Only the Pdf branch passes the context on to FileUtil. Unknown, or any type without its
        // own branch, falls to the default intent.
        if (type == EnumFileType.Image) {
            intent = FileUtil.getImageFileIntent(file);
        } else if (type == EnumFileType.Html) {
            intent = FileUtil.getHtmlFileIntent(file);
        } else if (type == EnumFileType.Audio) {
            intent = FileUtil.getAudioFileIntent(file);
        } else if (type == EnumFileType.Video) {
            intent = FileUtil.getVideoFileIntent(file);
        } else if (type == EnumFileType.Text) {
            intent = FileUtil.getTextFileIntent(file);
        } else if (type == EnumFileType.Pdf) {
            intent = FileUtil.getPdfFileIntent(context, file);
        } else if (type == EnumFileType.Word) {
            intent = FileUtil.getWordFileIntent(file);
        } else if (type == EnumFileType.Excel) {
            intent = FileUtil.getExcelFileIntent(file);
        } else if (type == EnumFileType.PPT) {
            intent = FileUtil.getPPTFileIntent(file);
        } else {
            intent = FileUtil.getDefaultFileIntent(file);
        }
        return intent;
    }

    /**
     * 根据文件类型取R图标
     */
    public static int getResIdByType(EnumFileType type) {
        // Image, Html and Unknown have no branch of their own and get the generic ic_attachment
        // icon.
        if (type == EnumFileType.Pdf) {
            return R.drawable.ic_attachment_pdf;
        } else if (type == EnumFileType.Word) {
            return R.drawable.ic_attachment_word;
        } else if (type == EnumFileType.Excel) {
            return R.drawable.ic_attachment_excel;
        } else if (type == EnumFileType.Text) {
            return R.drawable.ic_attachment_txt;
        } else if (type == EnumFileType.PPT) {
            return R.drawable.ic_attachment_ppt;
        } else if (type == EnumFileType.Audio) {
            return R.drawable.ic_attachment_audio;
        } else if (type == EnumFileType.Video) {
            return R.drawable.ic_attachment_video;
        }
        return R.drawable.ic_attachment;
    }

    /**
     * 判断是否为 图片类型
     */
    public static boolean isImageType(String ext) {
        // The comparison is exact after lowercasing, so "JPEG" gives true while "jpg " with a
        // trailing space gives false.
        return ext!=null && IMAGE_EXTENSION.contains(ext.toLowerCase());
    }

    /**
     * 是否支持预览
     */
    public static boolean isSupportPreview(String ext) {
        if (ext == null) return false;
        // Previewable means an office, pdf or txt extension or an image extension. Video and audio
        // extensions give false.
        return SUPPORTED_EXTENSION.contains(ext.toLowerCase()) || IMAGE_EXTENSION.contains(ext.toLowerCase());
    }
    /**
     * 判断是否为 视频类型
     */
    public static boolean isVideoType(String ext) {
        // A null extension gives false. Otherwise the extension must equal one of the listed video
        // extensions after lowercasing.
        return ext != null && VIDEO_EXTENSION.contains(ext.toLowerCase());
    }

}
