/*
 * The hook looks for a local video path first, and a message without one is released to the SDK at
 * once. Otherwise the listener is held until DTVideoOssUploadHandler reports back. Its finish
 * releases the message to the SDK. Its error is turned into a DPSError failure, with the string
 * code converted to a number.
 */
package com.alibaba.im.common.paas.facade;

import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgContent;
import com.alibaba.dingpaas.aim.AIMMsgCustomContent;
import com.alibaba.dingpaas.aim.AIMMsgHookPreSendMsgListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.im.common.message.FileUpdateListener;
import com.alibaba.im.common.paas.facade.upload.DTVideoOssUploadHandler;
import com.alibaba.openatm.util.ImLog;

import java.util.Map;

/**
 * Before a video card (custom type 9) whose video still stands on this device goes to the server,
 * uploads the video and its cover; the upload handler writes the uploaded addresses into the
 * message. Every other message goes on unchanged.
 */
public class DTMessageSendOpenPointImpl implements IDTMessageSendOpenPoint {
    private static final String TAG = "DTMessageSendOpenPoint";
    private static final int CUSTOM_TYPE_VIDEO = 9;
    private static final String KEY_VIDEO_LOCAL_PATH = "video_local_path";

    @Override
    public void processBeforeSendRemote(AIMMessage message, AIMMsgHookPreSendMsgListener listener) {
        // A path is only found for custom type 9 content that has a video_local_path entry in its
        // local extension; a null or empty path lets the message go unchanged.
        String videoLocalPath = getLocalVideoPath(message);
        if (TextUtils.isEmpty(videoLocalPath)) {
            listener.onSuccess(message);
            return;
        }
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "processBeforeSendRemote upload video. cid=" + message.getCid() + ",localId=" + message.getLocalid());
        }
        new DTVideoOssUploadHandler(SourcingBase.getInstance().getApplicationContext(), "video", videoLocalPath, message,
                new FileUpdateListener() {
                    // Upload progress is not passed on to the SDK hook.
                    @Override
                    public void onProgress(int percent) {
                    }

                    @Override
                    public void onFinish(String url, Map<String, String> customData) {
                        // The url and customData are ignored; the listener receives the same
                        // message object that was given to the upload handler.
                        listener.onSuccess(message);
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        int code;
                        // A code that is not a decimal integer, null included, becomes -1; e.g.
                        // "404" gives 404 and "timeout" gives -1.
                        try {
                            code = Integer.parseInt(errorCode);
                        } catch (Exception e) {
                            code = -1;
                        }
                        listener.onFailure(new DPSError(code, errorMsg));
                    }
                }).execute();
    }

    private static String getLocalVideoPath(AIMMessage message) {
        if (message == null) {
            return null;
        }
        AIMMsgContent content = message.getContent();
        AIMMsgCustomContent customContent = content != null ? content.getCustomContent() : null;
        if (customContent == null || customContent.getType() != CUSTOM_TYPE_VIDEO) {
            return null;
        }
        Map<String, String> localExtension = message.getLocalExtension();
        return localExtension != null ? localExtension.get(KEY_VIDEO_LOCAL_PATH) : null;
    }
}
