/*
 * Static helpers that sort attachment files into kinds and turn a kind into something the UI can
 * use. A file is classified either by an exact match of its extension against the small hard-coded
 * lists, or by matching the end of its path against suffix arrays loaded from resources. The kind
 * from getFileType then picks both the viewing Intent built by FileUtil in getFileTypeIntent and
 * the list icon in getResIdByType, so a new kind must be handled in all three methods.
 */
package com.alibaba.intl.android.attach.cloud.utils;

import android.alibaba.support.util.FileUtil;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.intl.android.attach.impl.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class CloudFilePreviewUtils {
    private static List<String> IMAGE_EXTENSION = Arrays.asList("jpg", "jpeg", "png", "bmp");
    private static List<String> VIDEO_EXTENSION = Arrays.asList("mp4");
    private static List<String> SUPPORTED_EXTENSION = Arrays.asList("doc", "docx", "xls","xlsx", "ppt", "pptx");

    /**
     * Exact, case-sensitive match against the office list, so "DOCX" or ".docx" returns false; a
     * null extension also returns false.
     */
    public static boolean isSupportPreview(String extension){
       if(SUPPORTED_EXTENSION.contains(extension)){
           return true;
       }return false;
    }


    /**
     * Like the other list checks, the caller must pass the extension without the dot and in lower
     * case, e.g. "png" matches but "PNG" does not.
     */
    public static boolean isImageType(String extension){
        if (IMAGE_EXTENSION.contains(extension)){
            return true;
        }
        return false;
    }

    public static boolean isVideoType(String extension){
        if (VIDEO_EXTENSION.contains(extension)){
            return true;
        }
        return false;
    }

    /**
     * The resource arrays are tested in a fixed order and the first match wins, so a suffix that
     * appears in two arrays always gets the earlier kind (Image before Html, Html before Audio,
     * and so on). An empty path matches nothing and ends as Unknown.
     */
    public static EnumFileType getFileType(Context context, String path) {
        if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingImage))){
            return EnumFileType.Image;
        }
        if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingWebText))){
            return EnumFileType.Html;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingAudio))){
            return EnumFileType.Audio;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingVideo))){
            return EnumFileType.Video;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingText))){
            return EnumFileType.Text;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingPdf))){
            return EnumFileType.Pdf;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingWord))){
            return EnumFileType.Word;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingExcel))){
            return EnumFileType.Excel;
        }
        else if (checkEndsWithInStringArray(path, context.getResources().getStringArray(R.array.fileEndingPPT))){
            return EnumFileType.PPT;
        }
        else {
            return EnumFileType.Unknown;
        }
    }


    /**
     * Unknown, or any kind not listed here, falls back to FileUtil's default intent; only the Pdf
     * branch also needs the context.
     */
    public static Intent getFileTypeIntent(Context context, EnumFileType type, File file){
        if (type == EnumFileType.Image){
            return FileUtil.getImageFileIntent(file);
        }
        else if (type == EnumFileType.Html){
            return FileUtil.getHtmlFileIntent(file);
        }
        else if (type == EnumFileType.Audio){
            return FileUtil.getAudioFileIntent(file);
        }
        else if (type == EnumFileType.Video){
            return FileUtil.getVideoFileIntent(file);
        }
        else if (type == EnumFileType.Text){
            return FileUtil.getTextFileIntent(file);
        }
        else if (type == EnumFileType.Pdf){
            return FileUtil.getPdfFileIntent(context, file);
        }
        else if (type == EnumFileType.Word){
            return FileUtil.getWordFileIntent(file);
        }
        else if (type == EnumFileType.Excel){
            return FileUtil.getExcelFileIntent(file);
        }
        else if (type == EnumFileType.PPT){
            return FileUtil.getPPTFileIntent(file);
        }
        else {
            return FileUtil.getDefaultFileIntent(file);
        }
     }

    /**
     * Image, Html and Unknown have no dedicated icon and all get the generic attachment drawable.
     */
    public static int getResIdByType(EnumFileType type){

        return type == EnumFileType.Pdf ? R.drawable.ic_attachment_pdf :
                (type == EnumFileType.Word ? R.drawable.ic_attachment_word :
                        (type == EnumFileType.Excel ? R.drawable.ic_attachment_excel :
                                (type == EnumFileType.Text ? R.drawable.ic_attachment_txt :
                                        (type == EnumFileType.PPT ? R.drawable.ic_attachment_ppt :
                                                (type == EnumFileType.Audio ? R.drawable.ic_attachment_audio :
                                                        (type == EnumFileType.Video ? R.drawable.ic_attachment_video:
                                                                        R.drawable.ic_attachment))))));

    }

    /**
     * The path is lower-cased before each test but the endings are not, so only lower-case entries
     * in the resource arrays can ever match; "Report.PDF" matches an ending "pdf" or ".pdf".
     */
    private static boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {
        if (fileEndings == null || TextUtils.isEmpty(checkItsEnd)){
            return false;
        }
        for (String aEnd : fileEndings) {
            if (checkItsEnd.toLowerCase().endsWith(aEnd)){
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the other helpers this one needs an instance.
     */
    public String getFileExtension(String file){
        if (TextUtils.isEmpty(file)) {
            return "";
        } else {
            // Takes the text after the last dot: "a.tar.gz" gives "gz" and "file." gives "". A
            // name with no dot, or whose only dot is the first character such as ".profile", also
            // gives "".
            return file.lastIndexOf(".") == -1 || file.lastIndexOf(".") == 0 ? "" : file.substring(file.lastIndexOf(".") + 1);
        }
    }

    public enum EnumFileType {
        Image,
        Html,
        Audio,
        Video,
        Text,
        Pdf,
        Word,
        Excel,
        PPT,
        Unknown
    }
}
