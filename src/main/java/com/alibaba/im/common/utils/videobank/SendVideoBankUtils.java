/*
 * Sends a video picked from a video library into a chat conversation. sendFromVideoBank checks the
 * target and the data map on the caller's thread, then runs syncSendFromVideoBank on a network
 * background thread. That step first registers a file relation for the video with the cloud
 * document service through syncBuildSendFileRelation. It then builds a play URL from the returned
 * card and the map's metadata, creates a video message and forwards it to the target. Every
 * failure ends in the optional callback's onSendMsgError, and the relation step passes its
 * exception text through the static mBuildRelationError, which is shared by all sends.
 */
package com.alibaba.im.common.utils.videobank;

import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.api.BizChatDocuments;
import android.alibaba.im.common.message.MessageSendCallback;
import com.alibaba.im.common.message.utils.ForwardUtils;
import com.alibaba.im.common.model.cloud.BaseCloudFile;
import com.alibaba.im.common.model.cloud.CloudFileCard;
import com.alibaba.im.common.model.cloud.Scene;
import com.alibaba.im.common.model.cloud.UploadNode;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageCompat;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MapUtils;

import java.util.Map;

public class SendVideoBankUtils {
    static final String TAG = "SendVideoBankUtils";
    /**
     * Holds the exception message from the latest syncBuildSendFileRelation call, or "" when that
     * call did not throw. It is volatile so that a write on one worker thread is visible to any
     * other thread.
     */
    static volatile String mBuildRelationError = "";

    /**
     * A null target, an unsupported self id, or a null or empty map is rejected at once through
     * the callback, before any thread switch. The map keys read later are videoId (a required
     * String), fileSize, duration, coverUrl, videoWidth and videoHeight.
     */
    public static void sendFromVideoBank(ImTarget target, Map<String, Object> data,
                                         @Nullable MessageSendCallback callback, @Nullable TrackFrom trackFrom) {
        if (target == null || ImUtils.isUnSupportAliId(target.getSelfAliId())) {
            if (callback != null) {
                callback.onSendMsgError(null, new ImException("target error"), "target error");
            }
            return;
        }
        if (data == null || data.isEmpty()) {
            if (callback != null) {
                callback.onSendMsgError(null, new ImException("data empty"), "data empty");
            }
            return;
        }
        Async.on(() -> {
            syncSendFromVideoBank(target, data, callback, trackFrom);
            return null;
        }).success(value -> {
            // The outcome is already reported by syncSendFromVideoBank or by the forward.
        }).error(value -> {
            // Reached when syncSendFromVideoBank throws. The relation build catches its own
            // exceptions, so this handler catches later steps, such as Integer.parseInt failing on
            // a non-numeric width.
            if (callback != null) {
                callback.onSendMsgError(null, new ImException("sendVideoError"), value.getMessage());
            }
        }).fireNetworkAsync();
    }

    private static void syncSendFromVideoBank(ImTarget target, Map<String, Object> data, @Nullable MessageSendCallback callback, @Nullable TrackFrom trackFrom) {
        BaseCloudFile baseCloudFile = syncBuildSendFileRelation(target, data);
        // The shared error is read once, right after the build, and that single value is used in
        // both error messages below.
        String buildRelationError = mBuildRelationError;
        // A null card means the relation call threw, which leaves the error text set, or that it
        // returned nothing, which leaves the text "".
        if (baseCloudFile == null || baseCloudFile.result == null) {
            String error = "CODE_BUILD_ERR:" + buildRelationError;
            if (callback != null) {
                callback.onSendMsgError(null, new ImException(error), error);
            }
            return;
        }

        // The numeric defaults are "0", so a missing key still parses below. A present but
        // non-numeric value makes the parse throw, and that error reaches the error handler in
        // sendFromVideoBank.
        String videoId = MapUtils.getString(data, "videoId", "");
        String duration = MapUtils.getString(data, "duration", "0");
        String coverUrl = MapUtils.getString(data, "coverUrl", "");
        String width = MapUtils.getString(data, "videoWidth", "0");
        String height = MapUtils.getString(data, "videoHeight", "0");
        String fileSize = MapUtils.getString(data, "fileSize", "0");
        CloudFileCard cloudFileCard = baseCloudFile.result;
        String downloadUrl = cloudFileCard.redirectFileUrl;
        long id = cloudFileCard.id;
        long parentId = cloudFileCard.parentId;
        // A zero id or parentId, an empty redirect URL or an empty videoId leaves nothing to build
        // a play URL from. These cases get their own error prefix, separate from a failed build.
        if (id == 0 || parentId == 0 || TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(videoId)) {
            String error = "CODE_BUILD_RELATIONSHIP_ERR:" + buildRelationError;
            if (callback != null) {
                callback.onSendMsgError(null, new ImException(error), error);
            }
            return;
        }
        String viewId = target.getSelfAliId();
        // getQueryParameter returns null when the parameter is absent, and buildVideoUrl then
        // writes an empty value in its place.
        String secOperateAliId = Uri.parse(downloadUrl).getQueryParameter("secOperateAliId");
        String videoUrl = buildVideoUrl(videoId, id, parentId, secOperateAliId);
        // When the map has no coverUrl, the card's thumbnail is used as the cover.
        ForwardUtils.createImageOrVideoMessage(target, TextUtils.isEmpty(coverUrl) ? cloudFileCard.thumbnailUrl : coverUrl,
                videoUrl, Integer.parseInt(width), Integer.parseInt(height), Integer.parseInt(duration), Long.parseLong(fileSize), new ImCallback<MessageCompat>() {
                    @Override
                    public void onSuccess(@Nullable MessageCompat result) {
                        if (result != null) {
                            // The forward reports success or failure to the same callback, so no
                            // success call is made here.
                            ImEngine.withAliId(viewId).getImMessageService()
                                    .forwardMessage(result.message, target, callback, trackFrom);
                        } else {
                            if (callback != null) {
                                callback.onSendMsgError(null, new Exception("compat is null"), "compat is null");
                            }
                        }
                        // The tracking event fires for both a message and a null result, with
                        // success set to "1" or "0". It does not fire from onError.
                        ImUtils.monitorUT("2024MC_IM_Assets_Choose", new TrackMap("action", "chooseVideoBank")
                                .addMap("selfId", viewId).addMap("state", "send").addMap("conversationId", target.getCId()).addMap("videoId", videoId).addMap("success", result != null ? "1" : "0"));
                    }

                    @Override
                    public void onError(Throwable code, String info) {
                        if (callback != null) {
                            callback.onSendMsgError(null, new Exception(info), info);
                        }
                    }
                }, trackFrom);
    }

    /**
     * Returns the relation record for the video, or null when videoId is missing, videoId is not a
     * String, or the service call throws. The node uses videoId as both its name and its md5. The
     * scene is from the viewer to the conversation id for a group target, or to the peer's id
     * otherwise, with sceneType 2 for a group and 1 otherwise.
     */
    @Nullable
    public static BaseCloudFile syncBuildSendFileRelation(ImTarget target, Map<String, Object> data) {
        BaseCloudFile cloudFile = null;
        String viewId = target.getSelfAliId();
        // The error is reset before any return, so a message left over from an earlier call is
        // never reported. The early return for a missing videoId also leaves it "".
        mBuildRelationError = "";

        UploadNode uploadNode = new UploadNode();
        Object videoId = data.get("videoId");
        if (!(videoId instanceof String)) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "videoId is null");
            }
            return null;
        }
        uploadNode.nodeName = (String) videoId;
        uploadNode.md5 = (String) videoId;

        Object fileSizeObj = data.get("fileSize");
        long fileSize = 0;
        // Only a String made of digits counts as a size. For example, "1048576" gives 1048576,
        // while "1.5MB" or an Integer object gives 0.
        if (isValidString(fileSizeObj) && ImUtils.isDigitsOnly((String) fileSizeObj)) {
            fileSize = Long.parseLong(fileSizeObj.toString());
        }
        uploadNode.nodeSize = fileSize;

        uploadNode.materialType = "mp4";
        uploadNode.bucket = "videobank";
        Scene scene = new Scene();
        scene.sceneType = target.tribe() ? 2 : 1;
        scene.idType = 2;
        scene.from = target.getSelfAliId();
        scene.to = ImUtils.isTribe(target) ? target.getCId() : target.getTargetAliId();

        LogUtil.i(TAG, "handleSendVideoMessage buildRelationShip node = " + uploadNode + "scene = " + scene);
        try {
            cloudFile = BizChatDocuments.getInstance().buildFileRelationWithGroup(viewId, uploadNode, scene, false);
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "handleSendVideoMessage cloudFile =" + cloudFile);
            }
        } catch (Exception exception) {
            // Only the message is kept; a null message is stored as null and shows as "null" in
            // the error text built by the caller.
            mBuildRelationError = exception.getMessage();
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "buildSendFileRelation Exception=" + mBuildRelationError);
            }
        }
        return cloudFile;
    }

    /**
     * Returns true for any String instance, including an empty one, and false for null or any
     * other type.
     */
    private static boolean isValidString(Object obj) {
        if (obj == null) {
            return false;
        }
        return obj instanceof String;
    }

    @VisibleForTesting
    public static String buildVideoUrl(String id, long fileId, long parentId, String secOperateAliId) {
        return "https://media.example/global/play/" + id + ".mp4?id=" + fileId + "&parentId=" + parentId + "&secOperateAliId=" + (secOperateAliId == null ? "" : secOperateAliId);
    }
}
