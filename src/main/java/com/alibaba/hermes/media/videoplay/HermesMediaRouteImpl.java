/*
 * Preloads videos as they arrive in IM messages and offers a warm-up helper for video lists.
 * initPreCacheVideoMessage registers a push listener for one login id. For each incoming video
 * element, the listener rewrites the URL through PaasFacadeUtil and pulls a numeric id from it. It
 * then preloads by id when one is found, or by the full URL otherwise, both through
 * PreDownloadUtil. initPreLoadVideo returns a wrapper whose two methods create and destroy the
 * shared liveWarmUpHelper field.
 */
package com.alibaba.hermes.media.videoplay;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.media.base.HermesMediaRouteInterface;
import com.alibaba.hermes.media.base.LiveWarmUpInterface;
import com.alibaba.im.common.ImEngine;
import android.alibaba.im.common.paas.PaasFacadeUtil;
import com.alibaba.openatm.callback.ImPushListener;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.sdk.android.mediaplayer.utils.LiveWarmUpHelper;
import com.alibaba.sdk.android.mediaplayer.utils.PreDownloadUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HermesMediaRouteImpl extends HermesMediaRouteInterface {
    private static final String TAG = "HermesMediaRouteImpl";
    /**
     * Shared by every wrapper that initPreLoadVideo returns; it is null until
     * initPreLoadMediaHelper succeeds and again after destroyPreLoadMediaHelper.
     */
    public LiveWarmUpHelper liveWarmUpHelper;

    public String getVideoIdByVideoPath(String videoPath) {
        String videoId = "";
        try {
            String regex = "https://(.*)play.video.alibaba.com/(.*)/(\\d+).mp4\\?(.*)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(videoPath);
            if (matcher.find()) {
                videoId = matcher.group(3);
            } else {
                videoId = "";
            }
        } catch (Exception ex) {

        }
        return videoId;
    }

    @Override
    public void initPreCacheVideoMessage(Context context, String aliId) {
        ImLog.dMsg(TAG, "initHermesMedia aliId = " + aliId);
        ImPushListener<ImMessage> pushListener = new ImPushListener<ImMessage>() {
            @Override
            public void onPush(ImMessage message) {
                // Messages with no author are ignored before their element is read.
                if (message == null || message.getAuthor() == null) {
                    return;
                }
                ImMessageElement element = message.getMessageElement();
                if (element == null) {
                    return;
                }
                if (element.getType() == ImMessageElement.MessageType._TYPE_VIDEO) {
                    if (element instanceof AtmVideoMessageElement) {
                        String videoUrl = ((AtmVideoMessageElement) element).getVideoPath();
                        // The rewrite runs before extraction, so the id is matched against the
                        // rewritten URL.
                        videoUrl = PaasFacadeUtil.getTestEnvAliCloudUrl(videoUrl);
                        String videoId = getVideoIdByVideoPath(videoUrl);
                        if (videoId != null && videoId.length() > 0) {
                            // The listener uses the application context, not the context passed to
                            // initPreCacheVideoMessage.
                            preLoadByVideoId(SourcingBase.getInstance().getApplicationContext(), videoId);
                        } else {
                            ImLog.dMsg(TAG, "videoUrl = " + videoUrl);
                            preLoadByVideoUrl(SourcingBase.getInstance().getApplicationContext(), videoUrl);
                        }
                    }
                }
            }
            @Override
            public void logout() {

            }
        };
        // Registration happens only for a non-empty id, and each call registers a fresh listener.
        if (!TextUtils.isEmpty(aliId)) {
            ImEngine.withAliId(aliId).getLoginService().registerMessagePushListener(pushListener);
        }
    }

    @Override
    public void preLoadByVideoId(@NonNull Context context, String videoId) {
        // Null or empty ids are dropped silently, as are null or empty URLs below.
        if (null != videoId && videoId.length() != 0)
            PreDownloadUtil.preLoadByVideoId(context, videoId, null);
    }

    @Override
    public void preLoadByVideoUrl(@NonNull Context context, String videoUrl) {
        if (null != videoUrl && videoUrl.length() != 0)
            PreDownloadUtil.preLoadByVideoUrl(context, videoUrl, null);
    }

    @Override
    public void init(Application application) {
    }

    @Override
    public LiveWarmUpInterface initPreLoadVideo() {
        return new LiveWarmUpInterface() {
            @Override
            public void destroyPreLoadMediaHelper() {
                // Clearing the field after onDestroy lets the next initPreLoadMediaHelper build a
                // new helper.
                if (liveWarmUpHelper != null) {
                    liveWarmUpHelper.onDestroy();
                    liveWarmUpHelper = null;
                }
            }
            @Override
            public void initPreLoadMediaHelper(View videoListView, String scene) {
                // A helper is created only once; later calls with another view or scene are
                // ignored until it is destroyed. A view that is not a ViewGroup throws
                // ClassCastException, which is caught and leaves the field null.
                if (liveWarmUpHelper == null) {
                    try {
                        liveWarmUpHelper = new LiveWarmUpHelper((ViewGroup) videoListView, scene);
                    } catch (Exception cast) {
                        cast.printStackTrace();
                    }
                }
            }
        };
    }
}
