/*
 * Forwards every call to one IcbuHook held in a static field, so the rest of the module can ask
 * for pages, tracking, uploads, translation and feed data without depending on the class that
 * implements them. setIcbuHook must install an implementation first. Until then, and after it is
 * set to null, each void call does nothing and each value call returns a fixed fallback instead of
 * failing. The fallbacks are false, null, 0, "-1" or true, depending on the method.
 */
package com.taobao.taopai.icbu;

import android.app.Activity;

import com.taobao.taopai.business.edit.subtitle.model.SubtitleModel2Net;
import com.taobao.taopai.business.share.model.ShareVideoInfo;

import java.util.List;
import java.util.Map;

public class IcbuHookWrapper {

    /**
     * This is the only implementation in use. It is null until setIcbuHook runs, and a later call
     * replaces it for all callers in the process.
     */
    private static IcbuHook sIcbuHook;

    public static void startSelectGoods() {
        if (sIcbuHook != null) {
            sIcbuHook.startSelectGoods();
        }
    }

    public static void startSelectMusic() {
        if (sIcbuHook != null) {
            sIcbuHook.startSelectMusic();
        }
    }

    public static void startSelectTag() {
        if (sIcbuHook != null) {
            sIcbuHook.startSelectTag();
        }
    }

    public static void startSelectTemplate(String template, String theme) {
        if (sIcbuHook != null) {
            sIcbuHook.startSelectTemplate(template, theme);
        }
    }

    /**
     * Forwards the call unchanged to the hook; the feedId, paths and token are not checked here.
     */
    public static void startPublishPage(long feedId, String videoPath, String videoCover, String pageToken) {
        if (sIcbuHook != null) {
            sIcbuHook.startPublishPage(feedId, videoPath, videoCover, pageToken);
        }
    }

    public static void ctrlClick(String page, String ctrlName, Map<String, String> args) {
        if (sIcbuHook != null) {
            sIcbuHook.ctrlClick(page, ctrlName, args);
        }
    }

    public static void startSpeech2TextPage() {
        if (sIcbuHook != null) {
            sIcbuHook.startSpeech2TextPage();
        }
    }

    public static void pageDisappear(Activity activity) {
        if (sIcbuHook != null) {
            sIcbuHook.pageDisappear(activity);
        }
    }

    public static void startSelectCover() {
        if (sIcbuHook != null) {
            sIcbuHook.startSelectCover();
        }
    }

    public static void updatePageName(Activity activity, String oldName, String newName) {
        if (sIcbuHook != null) {
            sIcbuHook.updatePageName(activity, oldName, newName);
        }
    }

    /**
     * An OpException thrown by the hook reaches the caller. With no hook the method returns false
     * and does not throw, so false alone cannot tell a failed upload from a missing hook.
     */
    public static boolean syncUploadVideoBank(ShareVideoInfo info) throws OpException {
        if (sIcbuHook != null) {
            return sIcbuHook.syncUploadVideoBank(info);
        }
        return false;
    }

    public static String syncSaveVideoForICBU(ShareVideoInfo info) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncSaveVideoForICBU(info);
        }
        return null;
    }

    public static boolean syncVideoPublishFeeds(ShareVideoInfo info) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncVideoPublishFeeds(info);
        }
        return false;
    }

    /**
     * With no hook this returns 0, so callers get 0 instead of an error when no user id can be
     * supplied.
     */
    public static long getUserId() {
        if (sIcbuHook != null) {
            return sIcbuHook.getUserId();
        }
        return 0;
    }

    /**
     * Arguments pass by position, so videoId reaches the hook's subtitlesUrl parameter and tips
     * reaches its targetLanguage parameter.
     */
    public static List<SubtitleModel2Net> translateSubtitles(String videoId, List<String> tips, List<SubtitleModel2Net> subtitles) {
        if (sIcbuHook != null) {
            return sIcbuHook.translateSubtitles(videoId, tips, subtitles);
        }
        return null;
    }

    public static String translate(String videoId, String text, String targetLanguage) {
        if (sIcbuHook != null) {
            return sIcbuHook.translate(videoId, text, targetLanguage);
        }
        return null;
    }

    public static void uploadSubtitles(String videoId, List<SubtitleModel2Net> subtitles) {
        if (sIcbuHook != null) {
            sIcbuHook.uploadSubtitles(videoId, subtitles);
        }
    }

    public static String getCachedSupportLanguage() {
        if (sIcbuHook != null) {
            return sIcbuHook.getCachedSupportLanguage();
        }
        return null;
    }

    /**
     * The wrapper's userId argument reaches the hook's parameter named feedId.
     */
    public static boolean syncRequestFeedsOpen(long userId) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncRequestFeedsOpen(userId);
        }
        return false;
    }

    /**
     * With no hook this returns the string "-1", not null. The other String-returning methods here
     * return null, so a null check does not detect a missing hook for this call.
     */
    public static String syncRequestFeedsInfo(long userId) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncRequestFeedsInfo(userId);
        }
        return "-1";
    }

    public static void monitorTrack(String eventId, Map<String, String> args) {
        if (sIcbuHook != null) {
            sIcbuHook.monitorTrack(eventId, args);
        }
    }

    /**
     * With no hook this returns true, so the subtitle test is treated as off. It is the only
     * boolean method here whose fallback is true; the others return false.
     */
    public static boolean isSubtitleABTestOff() {
        if (sIcbuHook != null) {
            return sIcbuHook.isSubtitleABTestOff();
        }
        return true;
    }

    public static String[] syncRequestTaskInfo(long activityId) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncRequestTaskInfo(activityId);
        }
        return null;
    }

    /**
     * The videoId argument reaches the hook's parameter named userId; the value is passed
     * unchanged.
     */
    public static int syncRequestFeedsNum(long videoId) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncRequestFeedsNum(videoId);
        }
        return 0;
    }

    /**
     * As with syncRequestFeedsNum, videoId is passed to the hook's userId parameter.
     */
    public static String syncGetTTSSDKToken(long videoId) {
        if (sIcbuHook != null) {
            return sIcbuHook.syncGetTTSSDKToken(videoId);
        }
        return null;
    }

    public static String getTemplateCache(String template){
        if (sIcbuHook != null) {
            return sIcbuHook.getTemplateCache(template);
        }
        return null;
    }
    public static String getSupportLanguage(){
        if (sIcbuHook != null) {
            return sIcbuHook.getSupportLanguage();
        }
        return null;
    }

    /**
     * Passing null turns all forwarding off, and every method goes back to its fallback.
     */
    public static void setIcbuHook(IcbuHook hook) {
        IcbuHookWrapper.sIcbuHook = hook;
    }

    /**
     * These are the operations a host module provides; each wrapper method has a matching method
     * here.
     */
    public interface IcbuHook {

        List<SubtitleModel2Net> translateSubtitles(String subtitlesUrl, List<String> targetLanguage, List<SubtitleModel2Net> subtitleModel2Nets);

        void uploadSubtitles(String taskId, List<SubtitleModel2Net> subtitles);

        String getCachedSupportLanguage();

        void startSelectGoods();

        void startSelectMusic();

        void startSelectTag();

        void startSelectCover();

        void startSpeech2TextPage();

        void startPublishPage(long feedId, String videoPath, String videoCover, String pageToken);

        void startSelectTemplate(String template, String theme);

        void ctrlClick(String page, String ctrlName, Map<String, String> args);

        void pageDisappear(Activity activity);

        void updatePageName(Activity activity, String oldPageName, String newPageName);

        boolean syncUploadVideoBank(ShareVideoInfo videoInfo) throws OpException;

        String syncSaveVideoForICBU(ShareVideoInfo shareVideoInfo);

        boolean syncVideoPublishFeeds(ShareVideoInfo shareVideoInfo);

        long getUserId();

        void monitorTrack(String arg, Map<String, String> trackInfo);

        boolean isSubtitleABTestOff();

        boolean syncRequestFeedsOpen(long feedId);

        String syncRequestFeedsInfo(long feedId);

        String translate(String videoId, String text, String targetLanguage);

        String[] syncRequestTaskInfo(long activityId);

        int syncRequestFeedsNum(long userId);

        String syncGetTTSSDKToken(long userId);

        String getTemplateCache(String template);

        String getSupportLanguage();
    }

    /**
     * Holds a separate error code beside the message. The message also goes to the superclass
     * constructor, so getMessage() returns the same text as getErrorMsg().
     */
    public static class OpException extends Exception {

        private final String errorCode;
        private final String errorMsg;

        public OpException(String errorCode, String errorMsg) {
            super(errorMsg);
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

    }
}
