package com.alibaba.mobileim.utility;

/**
 * Original-image helpers: the tag writer does nothing, both path lookups return null, and the URL
 * check returns false for any string.
 */
public class OriginalImageRelatedProcesser {
    public static void generateTagHasOriginalImageFile(String arg0) {}
    public static String getLocalImageFilePath(String arg0) { return null; }
    public static String getLocalOriginalImageFilePath(com.alibaba.mobileim.conversation.YWImageMessageBody arg0) { return null; }
    public static boolean isURLAndMeansWantToShowOriginal(String arg0) { return false; }
}
