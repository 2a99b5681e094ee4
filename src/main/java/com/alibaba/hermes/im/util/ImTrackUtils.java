/*
 * Builds and sends chat tracking data: id maps for a conversation, a fallback page info, and
 * "LoadMsgResource" monitor events that report how loading a message's resource went. All load
 * events share one static LRU cache keyed by message id, and each event stores its send time and
 * outcome there. The methods that take an ImMessage check that cache first, so a repeat event for
 * the same message is dropped for ten seconds unless the outcome has flipped. Each event also
 * carries network reachability and redirect and thumbnail preload settings, read at the moment it
 * is sent.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.conversation.ChatPerformanceManager;
import com.alibaba.intl.android.picture.ImageLoaderRuntime;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.openatm.util.ImUtils;

public class ImTrackUtils {

    private static final String TAG = "ImTrackUtils";

    /**
     * Result codes put under the "result" key; 0 means success, and the rest name a kind of
     * failure.
     */
    public static final int LOAD_SUCCESS = 0;
    public static final int LOAD_OTHER_ERROR = 4;
    public static final int LOAD_IM_EMPTY = 1001;

    public static final int LOAD_CARD_PARSE_ERROR = 2001;
    public static final int LOAD_FILE_PARSE_ERROR = 2002;
    public static final int LOAD_OSS_DOWNLOAD_ERROR = 2003;
    public static final int LOAD_THUMBNAIL_EMPTY = 2004;

    /**
     * Values for the "type" key; getLoadType returns one of the first four.
     */
    public static final String TYPE_AUDIO = "audio";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_THUMBNAIL = "thumbnail";
    public static final String TYPE_ORIGIN_IMAGE = "originImage";
    public static final String TYPE_VIDEOREPLY_THUMBNAIL = "videoReplyThumbnail";
    public static final String TYPE_VIDEO_THUMBNAIL = "videoThumbnail";
    public static final String TYPE_REPLY_THUMBNAIL = "replyThumbnail";
    public static final String TYPE_FILE_DOWNLOAD = "FileDownload";
    public static final String TYPE_FILE_PREVIEW = "FilePreview";

    /**
     * Last send time and outcome per message id, used by shouldTrack to drop repeats; it holds at
     * most 1000 ids, and older ones are evicted first.
     */
    private static final LruCache<String, TrackInfo> trackInfoMap = new LruCache<>(1000);

    /**
     * A null target gives an empty map rather than null, so callers can always chain more addMap
     * calls.
     */
    @NonNull
    public static TrackMap commonChatIdArgs(ImTarget target) {
        TrackMap trackMap = new TrackMap();
        if (target != null) {
            trackMap.addMap("selfAliId", target.getSelfAliId())
                    .addMap("targetAliId", target.getTargetAliId())
                    .addMap("cId", target.conversationId)
                    .addMap("hasChatToken", ImUtils.hasChatToken(target.chatToken));
        }
        return trackMap;
    }

    /**
     * Uses the activity's own page info when it has one; otherwise, or for a non-activity context,
     * it returns a new "Chat" page info with Behavix turned off, so the result is never null.
     */
    @NonNull
    public static PageTrackInfo getPageInfoInChat(Context ctx) {
        PageTrackInfo trackInfo = null;
        if (ctx instanceof ParentBaseActivity) {
            trackInfo = ((ParentBaseActivity) ctx).getPageInfo();
        }
        if (trackInfo == null) {
            trackInfo = new PageTrackInfo("Chat");
            trackInfo.setEnableBehavix(false);
        }

        return trackInfo;
    }

    /**
     * kpi便于统计的埋点
     *
     * @param result 模块加载结果
     */
    public static void loadMsgResourceTrack(boolean success, int result, ImMessage messageInfo, String type, long costTime, long size, String url, @Nullable String locationUrl, String file) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "loadMsgResourceTrack. success=" + success + ",costTime=" + costTime + ",type=" + type);
        }
        // Passes true because this is a success event; a success already sent for this id in the
        // last 10 s suppresses this one.
        if (!shouldTrack(messageInfo.getId(), true)) {
            return;
        }
        String imChannel = ImChannelHelper.getInstance().getChannelName();
        TrackMap map = new TrackMap("success", success).addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid()).addMap("type", type).addMap("imChannel", imChannel).addMap("messageId", messageInfo.getId()).addMap("costTime", costTime).addMap("size", size)
                .addMap("url", url).addMap("locationUrl", locationUrl)
                .addMap("followRedirects", ImageLoaderRuntime.getFollowRedirects())
                .addMap("result", result)
                .addMap("cache", !TextUtils.isEmpty(locationUrl))
                .addMap("enableWebp", ChatPerformanceManager.getInstance().isEnableThumbnailWebp())
                .addMap("openThumbnailPreload", isOpenThumbnailPreload())
                .addMap("isReachable", ImNetworkUtil.isNetworkConnected())
                .addMap("fileId", file);
        ImUser userInfo = messageInfo.getAuthor();
        if (userInfo != null) {
            map.addMap("senderId", userInfo.getAliId());
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", map);
        // Recorded only after sending, so a suppressed call does not restart the 10 s window.
        cacheTrackInfo(messageInfo.getId(), true);
    }

    /**
     * One cache entry: when the last event for a message was sent (epoch ms) and whether it was a
     * success.
     */
    public static class TrackInfo {
        public TrackInfo(long time, boolean isSuccess) {
            this.lastTrackTime = time;
            this.isSuccess = isSuccess;
        }
        public long lastTrackTime;
        public boolean isSuccess;
    }

    /**
     * A null id is not stored, so events without an id are never throttled later.
     */
    private static void cacheTrackInfo(String id, boolean isSuccess) {
        TrackInfo trackInfo = new TrackInfo(System.currentTimeMillis(), isSuccess);
        if (id != null) {
            trackInfoMap.put(id, trackInfo);
        }
    }

    /**
     * Returns true when the id has no entry, when more than 10 s have passed, or when the outcome
     * differs. Example: a success at t=0 followed by another success at t=5000 gives false, but a
     * failure at t=5000 gives true.
     */
    private static boolean shouldTrack(String id, boolean isSuccess) {
        TrackInfo trackInfo = trackInfoMap.get(id);
        if (trackInfo == null) {
            return true;
        } else {
            long elapsedTime = System.currentTimeMillis() - trackInfo.lastTrackTime;
            return elapsedTime > 10000L || isSuccess != trackInfo.isSuccess;
        }
    }

    /**
     * kpi便于统计的埋点
     *
     * @param result 模块加载结果
     */
    public static void loadMsgResourceTrack(boolean success, int result, ImMessage messageInfo, String type, long costTime, long size, String url, String locationUrl) {
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "loadMsgResourceTrack. success=" + success + ",costTime=" + costTime + ",type=" + type);
        }
        if (!shouldTrack(messageInfo.getId(), true)) {
            return;
        }
        String imChannel = ImChannelHelper.getInstance().getChannelName();
        TrackMap map = new TrackMap("success", success).addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid()).addMap("type", type).addMap("imChannel", imChannel).addMap("messageId", messageInfo.getId()).addMap("costTime", costTime).addMap("size", size)
                .addMap("url", url).addMap("locationUrl", locationUrl)
                .addMap("followRedirects", ImageLoaderRuntime.getFollowRedirects())
                .addMap("result", result)
                .addMap("cache", false)
                .addMap("enableWebp", ChatPerformanceManager.getInstance().isEnableThumbnailWebp())
                .addMap("openThumbnailPreload", isOpenThumbnailPreload())
                .addMap("isReachable", ImNetworkUtil.isNetworkConnected());
        ImUser userInfo = messageInfo.getAuthor();
        if (userInfo != null) {
            map.addMap("senderId", userInfo.getAliId());
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", map);
        cacheTrackInfo(messageInfo.getId(), true);
    }

    /**
     * kpi便于统计的埋点
     */
    public static void loadMsgResourceErrorTrack(int result, ImMessage messageInfo, String type, long costTime, double size, String url, String locationUrl, String errMsg) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "loadMsgResourceErrorTrack. costTime=" + costTime + ",errMsg=" + errMsg + ",url=" +url);
        }
        // Checks with false, so an earlier success does not suppress the first failure for the
        // same message.
        if (!shouldTrack(messageInfo.getId(), false)) {
            return;
        }
        String imChannel = ImChannelHelper.getInstance().getChannelName();
        // "success" and "size" are sent here as strings, while the success overloads send them as
        // their primitive values.
        TrackMap map = new TrackMap("success", "false").addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid()).addMap("type", type).addMap("imChannel", imChannel).addMap("messageId", messageInfo.getId()).addMap("costTime", costTime).addMap("size", String.valueOf(size))
                .addMap("errorMsg", errMsg).addMap("url", url).addMap("locationUrl", locationUrl)
                .addMap("followRedirects", ImageLoaderRuntime.getFollowRedirects())
                .addMap("result", result)
                .addMap("enableWebp", ChatPerformanceManager.getInstance().isEnableThumbnailWebp())
                .addMap("openThumbnailPreload", isOpenThumbnailPreload())
                .addMap("isReachable", ImNetworkUtil.isNetworkConnected());
        ImUser userInfo = messageInfo.getAuthor();
        if (userInfo != null) {
            map.addMap("senderId", userInfo.getAliId());
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", map);
        // Storing false means a later success for this id is sent at once, because the outcome has
        // changed.
        cacheTrackInfo(messageInfo.getId(), false);
    }

    @NonNull
    public static TrackMap buildCommonChatIdArgs(InputPluginViewHost inputPluginViewHost) {
        TrackMap map = new TrackMap();
        if (inputPluginViewHost != null) {
            map.addMap("selfAliId", inputPluginViewHost.getSelfAliId())
                    .addMap("targetAliId", inputPluginViewHost.getTargetAliId())
                    .addMap("cId", inputPluginViewHost.getConversationId());
        }
        return map;
    }

    /**
     * Empties the throttle cache, so the next event for any message id is sent.
     */
    public static void clear() {
        trackInfoMap.evictAll();
    }

    /**
     * This method sends without calling shouldTrack but still records the id. A
     * loadMsgResourceTrack call for the same messageId within 10 s is therefore suppressed.
     * "nodeId" joins both ids with a comma, for example "p1,m2".
     */
    public static void filePreAndDownloadSuccessTrack(String type, String parentMsgId, String msgId, String messageId, String url, long costTime, String fileType) {
        TrackMap map = new TrackMap("success", "true").addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid()).addMap("type", type).addMap("nodeId", parentMsgId + "," + msgId).addMap("messageId", messageId)
                .addMap("url", url).addMap("costTime", costTime).addMap("FileType", fileType)
                .addMap("followRedirects", ImageLoaderRuntime.getFollowRedirects())
                .addMap("result", 0)
                .addMap("enableWebp", ChatPerformanceManager.getInstance().isEnableThumbnailWebp())
                .addMap("openThumbnailPreload", isOpenThumbnailPreload())
                .addMap("isReachable", ImNetworkUtil.isNetworkConnected());
        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", map);
        cacheTrackInfo(messageId, true);
    }

    public static void filePreAndDownloadErrorTrack(String type, String parentMsgId, String msgId, String messageId, String url, long costTime, String fileType, String errMsg) {
        // The error text goes under both "errorDescription" and "errorMsg", and this map has no
        // "result" key.
        TrackMap map = new TrackMap("success", "false").addMap("userId", MemberInterface.getInstance().getCurrentAccountAlid()).addMap("type", type).addMap("nodeId", parentMsgId + "," + msgId).addMap("messageId", messageId)
                .addMap("url", url).addMap("costTime", costTime).addMap("FileType", fileType)
                .addMap("errorDescription", errMsg)
                .addMap("followRedirects", ImageLoaderRuntime.getFollowRedirects())
                .addMap("errorMsg", errMsg)
                .addMap("enableWebp", ChatPerformanceManager.getInstance().isEnableThumbnailWebp())
                .addMap("openThumbnailPreload", isOpenThumbnailPreload())
                .addMap("isReachable", ImNetworkUtil.isNetworkConnected());
        MonitorTrackInterface.getInstance().sendCustomEvent("LoadMsgResource", map);
        cacheTrackInfo(messageId, false);
    }

    /**
     * Maps a category code to a load type: 4 gives audio, 60 image and 62 video; any other value,
     * including 0, gives file.
     */
    public static String getLoadType(long category) {
        if (category == 4L) {
            return TYPE_AUDIO;
        } else if (category == 60L) {
            return TYPE_IMAGE;
        } else if (category == 62L) {
            return TYPE_VIDEO;
        }
        return TYPE_FILE;
    }

    /**
     * Reports preload as on only when both chat preload and thumbnail preload are enabled.
     */
    private static boolean isOpenThumbnailPreload() {
        return ChatPerformanceManager.getInstance().isOpenChatPreLoad() && ChatPerformanceManager.getInstance().isOpenThumbnailPreLoad();
    }
}
