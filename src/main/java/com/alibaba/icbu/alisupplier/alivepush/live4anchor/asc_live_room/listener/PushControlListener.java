/*
 * Commands a push engine accepts from the live room: setup, local preview and publishing, camera,
 * link-mic sessions with remote users, remote video, beauty, SEI messages and audio playback.
 * BasePushEngine implements init, which has to run before the others because it supplies the
 * activity and listeners the engine reports through. Only enablePushImage has a default body, and
 * it does nothing.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.listener;

import android.app.Activity;
import android.view.View;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkQuiteType;
import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;
import com.alibaba.icbu.alisupplier.alivepush.model.PushPaasInfo;

public interface PushControlListener {
    void init(Activity activity, int engine, boolean isAnchor, PushPaasInfo pushPaasInfo, PushStatusListener statusListener,
              PushSdkDynamicListener sdkDynamicListener);

    View getPreviewView();

    void startPreview();

    void stopPreview();

    void startPublish();

    void stopPublish();

    void switchCamera();

    boolean isFrontCamera();

    void publishAudioStream(boolean isPublish);

    /**
     * 连麦相关
     *
     * @param userId
     */
    void startLinkLive(String userId);

    /**
     * quitType takes a LinkQuiteType value stating why the link ends, such as a kick or the live
     * closing.
     */
    void stopLinkLive(String userId, @LinkQuiteType int quitType);

    /**
     * Withdraws a link request that has not been answered yet.
     */
    void cancelLinkLive(String userId);

    void updateData(String pushUrl, PushPaasInfo pushPaasInfo);

    void destroy();

    void openBeauty();

    void closeBeauty();

    void sendSeiData(String uid, String content, boolean must);

    /**
     * type takes a LinkType value, either User or Factory.
     */
    void setVideoLayout(String uid, String pushUrl, int uiSize, @LinkType int type);

    void startRemoteVideo(String uid, String pushUrl);

    void stopRemoteVideo(String uid, String pushUrl, @LinkQuiteType int callback);

    void cancelRemoteVideo(String uid, String pushUrl);

    default void enablePushImage(boolean needPushImage) {
    }

    boolean playAudioFile(String filePath, String uid);
}
