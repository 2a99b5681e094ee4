/*
 * Opens one chat message's video in the full-screen preview. The video element's link, cover, size
 * and dimensions go into a single VideoCacheFile, which is sent as JSON inside a "videoPreview"
 * URI to VideoPreviewActivity. A monitor event follows once the page is started. A missing context
 * or message, or a message whose element is not a video, ends the call before anything is started
 * or tracked.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.image.sdk.pojo.VideoCacheFile;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.media.videoplay.activity.VideoPreviewActivity;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.Collections;
import java.util.Map;

/**
 * Opens the video of a chat message in the full screen video preview.
 */
public class VideoPlayerHelper {

    private static final String TAG = "VideoPlayerHelper";

    /**
     * Does nothing for a message that carries no video. scene is passed to the preview page;
     * from and extraTracker go to the monitor event of the play.
     */
    public static void startPreview(Context context, ImMessage message, PresenterChat presenterChat,
                                    String scene, String from, Map<String, String> extraTracker) {
        // Returns without logging; only the wrong-element case below is logged.
        if (context == null || message == null) {
            return;
        }
        ImMessageElement element = message.getMessageElement();
        if (!(element instanceof AtmVideoMessageElement)) {
            // Logs the message id and stops, so no preview page opens and no monitor event is
            // sent.
            ImLog.eMsg(TAG, "startPreview no video element. msgId=" + message.getId());
            return;
        }
        AtmVideoMessageElement video = (AtmVideoMessageElement) element;
        // The video path and the cover URL both pass through getTestEnvAliCloudUrl before they are
        // stored, and the message id is kept with them.
        VideoCacheFile file = new VideoCacheFile();
        file.setMessageId(message.getId());
        file.setVideoPath(PaasFacadeUtil.getTestEnvAliCloudUrl(video.getVideoPath()));
        file.setCoverImageUrl(PaasFacadeUtil.getTestEnvAliCloudUrl(video.getPreviewUrl()));
        file.setWidth(video.getWidth());
        file.setHeight(video.getHeight());
        file.setFileSize(video.getSize());
        // The resource is a JSON list with exactly one entry, so index "0" always selects this
        // video. The scene is passed through as given.
        Uri uri = new Uri.Builder()
                .path("videoPreview")
                .appendQueryParameter("resource", JSON.toJSONString(Collections.singletonList(file)))
                .appendQueryParameter("scene", scene)
                .appendQueryParameter("index", "0")
                .build();
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.setData(uri);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws; an Activity keeps the preview in its
        // own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // Tracking happens only after startActivity returns. targetAliId is null when no presenter
        // is given, and the extraTracker entries are added after from, scene and targetAliId.
        TrackMap trackMap = new TrackMap("from", from)
                .addMap("scene", scene)
                .addMap("targetAliId", presenterChat != null ? presenterChat.getTargetAliId() : null);
        if (extraTracker != null) {
            trackMap.addMapAll(extraTracker);
        }
        ImUtils.monitorUT("ChatVideoPreviewStart", trackMap);
    }
}
