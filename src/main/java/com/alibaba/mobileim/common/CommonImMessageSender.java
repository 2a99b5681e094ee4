/*
 * Sends IM messages through an ImMessageService tied to one account, keeping one cached sender per
 * account id. sendMessage turns a YWMessage into a system, text, image, audio or video send,
 * chosen by its subtype, and adapts the monitor callback to a MessageSendCallback. It returns
 * false without sending when the A/B switch picks the old API, when the message is already sending
 * or has failed, or when the subtype is unknown. sendAsset builds an asset from a local file
 * according to its extension and sends it. uploadImageToOss only uploads an image.
 */
package com.alibaba.mobileim.common;

import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.cloud.SendCallback;
import android.alibaba.im.common.message.ImMessageService;
import android.alibaba.im.common.message.ImMsgInfo;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.content.Context;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.richtext.editor.core.util.AtmFileUtils;
import com.alibaba.icbu.richtext.editor.core.util.NirvanaFileUtil;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.monitor.IMSendMsgMonitorCallback;
import com.alibaba.mobileim.utility.SizeFormatUtil;
import com.alibaba.ut.abtest.UTABTest;
import com.alibaba.ut.abtest.Variation;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CommonImMessageSender {
    private static final String TAG = "CommonImMessageSender";
    private final ImMessageService mMessageService;
    /**
     * One sender per account id, created on first request and kept in this static map for the life
     * of the process.
     */
    private static Map<String, CommonImMessageSender> sServiceMap = new HashMap<>(1);

    /**
     * ab测试控制是使用旧api发送消息还是imba的api发送消息
     */
    private static boolean useNewIMApi() {
        // Each call activates the experiment again and records the decision as a custom event, so
        // every sendMessage call is tracked.
        final String ABTEST_MODULE_NAME = "openImkit";
        final String ABTEST_POINT = "CommonImMessageSender";
        Variation variation = UTABTest.activate(ABTEST_MODULE_NAME, ABTEST_POINT).getVariation("bucket");
        boolean useNew = true;
        // Only a variation whose value is "0" selects the old API; a missing variation, a null
        // value or any other value keeps the new one.
        if (variation != null) {
            String value = variation.getValueAsString("0");
            if (value != null && value.equals("0")) {
                useNew = false;
            }
        }
        QnTrackUtil.commitCustomUTEvent(ABTEST_MODULE_NAME, ABTEST_POINT,
                0L, new TrackMap("useNewApi", ""+useNew));
        return useNew;
    }
    /**
     * The first call for an account creates and caches a sender; later calls with the same id
     * return that same instance.
     */
    public static CommonImMessageSender withUser(String accountId){
        CommonImMessageSender imMessageService = sServiceMap.get(accountId);
        if(imMessageService == null){
            imMessageService = new CommonImMessageSender(accountId);
            sServiceMap.put(accountId, imMessageService);
        }
        return imMessageService;
    }

    private CommonImMessageSender(String accountId){
        // The service is fetched once per account, so every send through this sender uses it.
        mMessageService = ImEngine.with(accountId).getImMessageService();

    }

    public void setState(Context context, String accountId ) {
        // The context is stored on the shared service and read back by getContext.
        mMessageService.setContext(context);
    }

    public Context getContext() {
        return mMessageService.getContext();
    }

    @Deprecated
    public boolean sendMessage(YWMessage message,
                               final String targetId,
                               final IMSendMsgMonitorCallback callback) {
        // If the old API is selected, false is returned and the monitor callback is not called.
        if (!useNewIMApi()) { return false; }
        // A null monitor callback gives a null send callback, so the send runs without progress or
        // result reports.
        MessageSendCallback sendCallback = callback != null ? new MessageSendCallback(){
            @Override
            public void onProgress(ImMessage message, int progress) {
                callback.onSendProgress(message, progress);
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable throwable, String errMessage) {
                // An ImException supplies its own code and message; any other throwable yields
                // code -1 with the message the service passed in.
                int errCode = 0;
                if (throwable instanceof ImException) {
                    ImException exp = (ImException) throwable;
                    errCode = exp.getErrorCode();
                    errMessage = exp.getErrorMessage();
                } else {
                    errCode = -1;
                }
                callback.onError(errCode, errMessage);
            }
        }: null;
        int msgType = message.getSubType();
        // The cast gives access to the preview URL, file size and play time used by the media
        // cases.
        Message msg = (Message) message;
        String content = message.getContent();
        ImMessageService service = mMessageService;
        // Messages already marked failed or sending are refused here, so only messages in another
        // state are sent.
        if(message.getHasSend() == YWMessageType.SendState.failed
                || message.getHasSend() == YWMessageType.SendState.sending){
            return false;
        }
        //发送消息
        ImTarget target = new ImTarget(null, null, null, targetId);
        // -1: system, 0: text, 1/4: image, 2: audio, 3: video
        switch (msgType){
            // System messages are flagged local through ImMsgInfo before being handed to the
            // service.
            case -1:
                ImMsgInfo msgInfo = new ImMsgInfo();
                msgInfo.setLocal(true);
                service.sendSystemMsg(content, target, msgInfo, sendCallback);
                return true;
            case 0:
                service.sendText(content, target, null, sendCallback);
                return true;
            // Subtypes 1 and 4 are both sent as images, with the message content used as the image
            // path.
            case 1:
            case 4:
                MediaAsset image = MediaAsset.createImage(content);
                image.setPreviewPath(msg.getImagePreUrl());
                image.setFileSize(msg.getFileSize());
                service.sendAssets(image, false,target, null, sendCallback);
                return true;
            case 2:
                // Play time and file size come from the message; the content is the audio path.
                int audioTime = msg.getPlayTime();
                int audioSize = msg.getFileSize();
                MediaAsset audio = MediaAsset.createAudio(content, audioTime, audioSize);
                service.sendAssets(audio, false, target, null, sendCallback);
                return true;
            case 3:
                // Videos are the only case that passes true as the second argument to sendAssets;
                // the channel type is always 1 because ossChannelAb returns true.
                MediaAsset video = MediaAsset.createVideo(content);
                video.setPlayTime(msg.getPlayTime());
                video.setFileSize(msg.getFileSize());
                video.setPreviewPath(msg.getImagePreUrl());
                video.setChannelType(ossChannelAb() ? 1 : 0);
                service.sendAssets(video, true, target, null, sendCallback);
                return true;
            // Unknown subtypes return false without sending and without calling the callback.
            default:
                return false;
        }
    }

    /**
     * 上传图片消息到阿里云oss
     */
    public void uploadImageToOss(String imagePath, boolean toAdmin, String targetId , SendCallback callback) {
        // Unlike sendAsset, this only uploads the image; toAdmin and the target id are passed
        // through unchanged.
        MediaAsset image = MediaAsset.createImage(imagePath);
        mMessageService.uploadMediaOss(image, toAdmin,
                targetId, null, callback);
    }

    @Deprecated
    public void sendAsset(String filePath, String targetId, final MessageSendCallback sendCallback) {
        // Delegates with a null casaUid, so the target's self login id is set to null.
        sendAsset(filePath, targetId, null, sendCallback);
    }

    public void sendAsset(String filePath, String targetId, String casaUid, final MessageSendCallback sendCallback) {
        MediaAsset asset = null;
        File dest = new File(filePath);
        // A missing file returns silently; sendCallback is never called.
        if (!dest.exists()) {
            return;
        }
        // The extension decides the kind: video is checked first, then image, and anything else is
        // sent as a generic file.
        String ext = NirvanaFileUtil.getExtName(filePath);
        if (AtmFileUtils.isVideoType(ext)) {
            asset = MediaAsset.createVideo(filePath);
        } else if (AtmFileUtils.isImageType(ext)) {
            asset = MediaAsset.createImage(filePath);
        } else {
            asset = MediaAsset.createFile(filePath);
        }
        asset.setFileName(dest.getName());
        // The raw byte size and its formatted description are both taken from the same
        // File.length() value.
        asset.setFileSize(dest.length());
        asset.setFormatSize(SizeFormatUtil.getNetFileSizeDescription(dest.length()));
        asset.setIconRes(AtmFileUtils.getFileIconRes(NirvanaFileUtil.getExtName(dest)));
        // Every file asset uses channel type 1, the same value sendMessage gives videos.
        asset.setChannelType(1);
        ImTarget target = new ImTarget(null, null, null, targetId);
        // casaUid is set as the sender's own login id on the target.
        target.setSelfLoginId(casaUid);
        mMessageService.sendAssets(asset, false, target, null, sendCallback);
    }

    /**
     * Always true, so every video sent by sendMessage uses channel type 1.
     */
    private boolean ossChannelAb(){
        return true;
    }

    /**
     * Works the same way as the deprecated overload; the only difference is that casaUid is set on
     * the target.
     */
    public boolean sendMessage(YWMessage message, String targetId, String casaUid, final IMSendMsgMonitorCallback callback) {
        if (!useNewIMApi()) { return false; }
        MessageSendCallback sendCallback = callback != null ? new MessageSendCallback(){
            @Override
            public void onProgress(ImMessage message, int progress) {
                callback.onSendProgress(message, progress);
            }

            @Override
            public void onSendMsgSuccess(ImMessage message) {
                callback.onSuccess(message);
            }

            @Override
            public void onSendMsgError(ImMessage message, Throwable throwable, String errMessage) {
                int errCode = 0;
                if (throwable instanceof ImException) {
                    ImException exp = (ImException) throwable;
                    errCode = exp.getErrorCode();
                    errMessage = exp.getErrorMessage();
                } else {
                    errCode = -1;
                }
                callback.onError(errCode, errMessage);
            }
        }: null;
        int msgType = message.getSubType();
        Message msg = (Message) message;
        String content = message.getContent();
        ImMessageService service = mMessageService;
        if(message.getHasSend() == YWMessageType.SendState.failed
                || message.getHasSend() == YWMessageType.SendState.sending){
            return false;
        }
        //发送消息
        ImTarget target = new ImTarget(null, null, null, targetId);
        // This line is the only step the deprecated sendMessage does not perform.
        target.setSelfLoginId(casaUid);
        // -1: system, 0: text, 1/4: image, 2: audio, 3: video
        switch (msgType){
            case -1:
                ImMsgInfo msgInfo = new ImMsgInfo();
                msgInfo.setLocal(true);
                service.sendSystemMsg(content, target, msgInfo, sendCallback);
                return true;
            case 0:
                service.sendText(content, target, null, sendCallback);
                return true;
            case 1:
            case 4:
                MediaAsset image = MediaAsset.createImage(content);
                image.setPreviewPath(msg.getImagePreUrl());
                image.setFileSize(msg.getFileSize());
                service.sendAssets(image, false,target, null, sendCallback);
                return true;
            case 2:
                int audioTime = msg.getPlayTime();
                int audioSize = msg.getFileSize();
                MediaAsset audio = MediaAsset.createAudio(content, audioTime, audioSize);
                service.sendAssets(audio, false, target, null, sendCallback);
                return true;
            case 3:
                MediaAsset video = MediaAsset.createVideo(content);
                video.setPlayTime(msg.getPlayTime());
                video.setFileSize(msg.getFileSize());
                video.setPreviewPath(msg.getImagePreUrl());
                video.setChannelType(ossChannelAb() ? 1 : 0);
                service.sendAssets(video, true, target, null, sendCallback);
                return true;
            default:
                return false;
        }
    }
}
