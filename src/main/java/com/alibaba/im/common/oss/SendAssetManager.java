package com.alibaba.im.common.oss;

import com.alibaba.im.common.cloud.SendCallback;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.openatm.util.ImUtils;

/**
 * Sends a local or remote file of a chat to the cloud disk through SendAssetFlow, and builds the
 * scene a file is shared in.
 */
public class SendAssetManager {

    private SendAssetManager() {
    }

    /**
     * Runs the whole send (copy, prepare, upload, relation) for the media; the callback gets its
     * progress and outcome.
     */
    public static void sendToCloud(Context context, @NonNull MediaInfo mediaInfo, SendCallback callback) {
        Request request = new Request.Builder(context, mediaInfo.getSelfAliId(), mediaInfo.getTargetAliId(),
                mediaInfo.getMediaUrl(), mediaInfo.getFileExt())
                .setCId(mediaInfo.getCId())
                .setFileName(mediaInfo.getFileName())
                .setTrackType(mediaInfo.getTrackType())
                .setExtData(mediaInfo.getExtData())
                .setLocalFile(mediaInfo.localFile())
                .setSendCallback(callback)
                .build();
        new SendAssetFlow().handle(request);
    }

    /**
     * The scene of a file sent from fromAliId: in a tribe it goes to the tribe's conversation,
     * otherwise to the other user.
     */
    @NonNull
    public static Scene buildScene(String fromAliId, String toAliId, String toCId) {
        Scene scene = new Scene();
        boolean isTribe = ImUtils.isTribe(toCId);
        scene.sceneType = isTribe ? Scene.SCENE_TYPE_TRIBE : Scene.SCENE_TYPE_P2P;
        scene.from = fromAliId;
        scene.to = isTribe ? toCId : toAliId;
        return scene;
    }
}
