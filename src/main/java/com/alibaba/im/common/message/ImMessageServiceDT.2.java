package com.alibaba.im.common.message;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgDeleteLocalMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.utils.OssMessageSendingPool;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.factory.DTSendMessageBuilder;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.service.MessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DT implemented IM message class
 */
public class ImMessageServiceDT implements ImMessageService {

    /**
     * Results are always delivered through the UI handler. addedMessages is null after an error,
     * and can also be null when nothing is cached for the conversation.
     */
    public interface OnPaasMessageResultListener{
        void onMessageResult(ArrayList<ImMessage> addedMessages,boolean loadMore);

        void onError(String errorCode, String errorInfo);
    }

    private final Handler mUiHandler;

    @VisibleForTesting
    final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();

    @VisibleForTesting
    final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;
    private boolean mHasOnDataClear;
    @Nullable
    private Long mLastMessageTime;
    @Nullable
    private Long mFirstMessageTime;

    private final DTImCore mDTImCore;
    private final ImEngine mImEngine;

    @VisibleForTesting
    public void dealMessages(String cId, ArrayList<AIMMessage> messages, @FetchType int fetchType,boolean forward, final OnPaasMessageResultListener callBack,boolean loadMore ,boolean isError){

        if(isError){
            if(callBack != null){
                // On error the listener gets a null list and the cache is left as it was.
                mUiHandler.post(()->callBack.onMessageResult(null,loadMore));
            }
            return;
        }

        // A null page is treated as -1, so null and empty both take the no-more-data path below.
        int messagesSize = messages != null ? messages.size() :-1;

        ArrayList<ImMessage> oldMessages = mMessagesListMap.get(cId);
        ArrayList<ImMessage> listNewAdded;

        // A copy is built and then put back in the map, so a list already handed to a callback is
        // not changed under it.
        listNewAdded = oldMessages != null ?new ArrayList<>(oldMessages):new ArrayList<>(20);

        if(messagesSize <= 0){//云端没数据了

            if (callBack != null) {
                // This hands back the cached list unchanged, which is null if the conversation was
                // never loaded.
                mUiHandler.post(() -> callBack.onMessageResult(oldMessages,loadMore));
            }
            return;
        }
        // fetchType 1 always moves the first-message time to this page's head. Any other value
        // always moves the last-message time to its tail. A forward fetch updates both ends, so
        // the page becomes the whole known range.
        if (fetchType == 1) {
            mFirstMessageTime = messages.get(0).createdAt;
            if (forward) {
                mLastMessageTime = messages.get(messagesSize - 1).createdAt;
            }
        }else {
            mLastMessageTime = messages.get(messagesSize - 1).createdAt;
            if (forward) {
                mFirstMessageTime = messages.get(0).createdAt;
            }
        }

        List<ImMessage> pageListMessages = PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), messages);

        if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "dealMessages convert. cId=" + cId + ",pageListSize=" + pageListMessages.size());
        }

        // The first forward fetch with cached messages drops the cache and the local sending pool,
        // so the list is rebuilt from this page alone. The flag makes this happen only once, not
        // on every later forward page.
        if (forward && listNewAdded.size() > 0 && !mHasOnDataClear) {
            listNewAdded.clear();
            mHasOnDataClear = true;
            mSendingPool.clearPool();
        }

        // fetchType 0 appends newer messages at the tail. Any other value inserts older ones at
        // the head. Both paths first drop entries already in the list.
        if (listNewAdded.isEmpty()) {
            // 第一次拉取
            listNewAdded.addAll(pageListMessages);
        } else if (fetchType == 0) {
            List<ImMessage> pageListFilteredNext = MessageUtils.removeDuplicateNext(listNewAdded, pageListMessages);
            if (pageListFilteredNext.size() > 0) {
                listNewAdded.addAll(pageListFilteredNext);
            }
        } else {
            List<ImMessage> pageListFilteredPre = MessageUtils.removeDuplicatePrevious(listNewAdded, pageListMessages);
            if (pageListFilteredPre.size() > 0) {
                listNewAdded.addAll(0, pageListFilteredPre);
            }
        }
        mMessagesListMap.put(cId, listNewAdded);
        if (callBack != null) {
            mUiHandler.post(() -> callBack.onMessageResult(listNewAdded,loadMore));
        }
    }

    @VisibleForTesting
    public void dealSendMessageFailure(ImMessage imMessage, final DPSError dpsError, ImCallback<ImMessage> callback,@Nullable TrackFrom trackFrom){
        if(trackFrom != null){
            trackFrom.addNode("dealSendMessageFailure");
        }
        if(ImLog.debug()){
            ImLog.eMsg("ImMessageServiceDT","dealSendMessageFailure. "
                    +",isLogin="+mImEngine.getLoginService().isLogin()+",isKickOff="+mImEngine.getLoginService().isKickOff()+",trackFrom="+trackFrom+","
                    + "dpsError=" + dpsError);
        }
        String errorMsg;
        String tipKey;

        // These two codes use the not-in-group text and a fixed tip key. Any other error uses its
        // reason string both as the tip key and as the resource lookup key.
        if (dpsError.code == 400200003 || dpsError.code == 400400001) {
            errorMsg = SourcingBase.getInstance().getApplicationContext().getString(R.string.aliyw_tribe_not_in_tribe);
            tipKey = "SendMsgFailByConvStatus";
        } else {
            String reason = dpsError.getReason();
            tipKey = reason;
            errorMsg = MessageUtils.getResString(SourcingBase.getInstance().getApplicationContext(), reason);
        }
        final String tipsValue = errorMsg;
        final String tipsKey = tipKey;
        mUiHandler.post(() -> {
            if (callback != null) {
                callback.onError(new ImException(dpsError.code, tipsKey), tipsValue);
            }
        });
        // The event name records whether a readable text was found for the error.
        final String tipsEvent = !TextUtils.isEmpty(errorMsg) ? "SendFailedSecurityNotify" :
                "SendFailedSecurityNotifyNoValue";
        ImUtils.monitorUT("ImSendMsgErrorMonitor",
                new TrackMap("tipsEvent",tipsEvent)
                        .addMap(trackFrom)
                        .addMap("dpsErrorInfo",dpsError.toString())
                        .addMap("dpsErrorCode",dpsError.code)
                        .addMap("selfId",mDTImCore.getAliId())
                        .addMap("tipsKey",tipsKey)
                        .addMap("tipsValue",errorMsg)
                        .addMap("cId",imMessage != null ?imMessage.getConversationId():"NoCId")
                        .addMap("msgId",imMessage != null ?imMessage.getId():"NoMsgId")

                        .addMap("foreground", SysUtil.isForeground())
        );
    }

    @VisibleForTesting
    public void dealSendSuccess(PaasImMessage sendResutlIm, String clientId, String messageId,ImCallback<ImMessage> callBack ,@Nullable TrackFrom trackFrom){
        if(ImLog.debug()){
            ImLog.dMsg("ImMessageServiceDT","dealSendSuccess ."
                    +"clientId="+clientId+",msgId="+messageId+",sendStatus="+ sendResutlIm.getSendStatus().name());
        }
        // The server id and client id are set before the callback is posted, so the listener sees
        // the final ids.
        sendResutlIm.setId(messageId);
        sendResutlIm.setClientId(clientId);
        if(callBack != null){
            mUiHandler.post(() -> callBack.onSuccess(sendResutlIm));
        }
        ImUtils.monitorUT("ImDealSendSuccessMonitor",new TrackMap("localId",clientId).addMap("msgId",messageId).addMap(trackFrom));
    }

    @Override
    public void deleteMessage(final ImMessage message, final ImCallback callback) {
        final TrackMap monitorTrackMap = new TrackMap("selfAliId",mDTImCore.getAliId()).addMap("businessLine", "msg")
                .addMap("operateType", "delete").addMap("isLocal", message.isLocalMsg()).addMap("cId",message.getConversationId());

        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            if (callback != null) {
                // When the service is missing, the callback is called synchronously on the
                // caller's thread.
                callback.onError(new ImException(-1, "deleteMessage error"), "deleteMsg msgService is null");
            }
            ImTracker.monitorFullTraceFail("IMBizPaasMsgDeleteMsg",monitorTrackMap, String.valueOf(-1), "deleteMsg msgService is null");
            return;
        }
        final ArrayList<String> msgList = new ArrayList<>();
        String serverId = message.getId();
        // A message with a server id is deleted through the service. A message without one only
        // exists locally and is deleted by its client id.
        if (!TextUtils.isEmpty(serverId)) {
            monitorTrackMap.addMap("businessId",serverId);
            msgList.add(serverId);
            msgService.deleteMessage(message.getConversationId(), msgList, new AIMMsgDeleteMsgListener() {
                @Override
                public void onSuccess() {
                    // Memory is updated before the callback runs, so the UI reads a list that no
                    // longer holds the message.
                    deleteMessageInMemory(message);
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onSuccess(message));
                    }
                    ImTracker.monitorFullTraceSuccess("IMBizPaasMsgDeleteMsg",monitorTrackMap);
                }

                @Override
                public void onFailure(DPSError dpsError) {
                    String msg = dpsError.toString();
                    if (ImLog.debug()) {
                        ImLog.eMsg("ImMessageServiceDT", "deleteMessage: " + msg);
                    }
                    if (callback != null) {
                        // This error callback is called directly on the listener's thread. The
                        // local-delete branch posts it to the UI thread instead.
                        callback.onError(new ImException(dpsError.code, msg), msg);
                    }
                    ImTracker.monitorFullTraceFail("IMBizPaasMsgDeleteMsg",monitorTrackMap, String.valueOf(dpsError.code), msg);

                }
            });
        } else {
            String clientId = message.getClientId();
            msgList.add(clientId);
            monitorTrackMap.addMap("businessId",clientId);
            msgService.deleteLocalMessage(message.getConversationId(), msgList, new AIMMsgDeleteLocalMsgListener() {
                @Override
                public void onSuccess() {

                    deleteMessageInMemory(message);
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onSuccess(message));

                    }
                    ImTracker.monitorFullTraceSuccess("IMBizPaasMsgDeleteMsg",monitorTrackMap);

                }

                @Override
                public void onFailure(DPSError dpsError) {
                    String msg = dpsError.toString();
                    if (ImLog.debug()) {
                        ImLog.eMsg("ImMessageServiceDT", "deleteLocalMessage: " + msg);
                    }
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onError(new ImException(dpsError.code, msg), msg));

                    }
                    ImTracker.monitorFullTraceFail("IMBizPaasMsgDeleteMsg",monitorTrackMap, String.valueOf(dpsError.code), msg);

                }
            });
        }
    }

    @VisibleForTesting
    public void doSendAudio(MediaAsset mediaAsset, ImTarget target, @NonNull ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        // Later tracking and send code expects a TrackFrom with a span map, so both are created if
        // missing.
        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }
        if(trackFrom.getSpanContext() == null){
            trackFrom.setSpanContext(new HashMap<>());
        }
        imMsgInfo.setSubBizType("voice");

        final ImUser self = getSelf(target);
        // The duration is measured from before the message is built, so it includes building and
        // sending.
        final long startTime = SystemClock.elapsedRealtime();
        final ImMessage imMessage = PaasMessageFactory
                .createAudioMessage(self, target, mediaAsset.getFilePath(), mediaAsset.getPlayTime(), mediaAsset.getFileSize(), "amr", imMsgInfo.getExtra());
        ImCallback<ImMessage> imCallback = new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage successMessage) {
                long dur = SystemClock.elapsedRealtime() - startTime;
                if (sendCallback != null) {
                    // The locally built message is reported, not the one passed to onSuccess.
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(imMsgInfo, imMessage, target.aliId, dur);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentSuccess", new TrackMap("imChannel", "dt").addMap("msgType", "voice"));
                monitorTrackSendChat("voice", imMessage);
            }

            @Override
            public void onProgress(int progress) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, progress);
                }
            }

            @Override
            public void onError(Throwable throwable, String errMsg) {
                long dur = SystemClock.elapsedRealtime() - startTime;
                if (sendCallback != null) {
                    // Voice errors pass no error text to the send callback.
                    sendCallback.onSendMsgError(imMessage, throwable, null);
                }
                trackSentFail(imMsgInfo, imMessage, target.aliId, dur, throwable);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentFailed", new TrackMap("imChannel", "dt").addMap("msgType", "voice").addMap(
                        "errMsg", errMsg));
                monitorTrackSendChat("voice", imMessage);
            }
        };
        doSendMessage(imMessage, imCallback,imMsgInfo.getTrackFrom());
    }

    @VisibleForTesting
    public void doSendFileByOss(final MediaAsset asset, final ImTarget target, @NonNull final ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        if (trackFrom == null) {
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }

        if(trackFrom.getSpanContext() == null){
            trackFrom.setSpanContext(new HashMap<>());
        }

        imMsgInfo.setSubBizType("file");

        Map<String, String> extraMap = new HashMap<>();
        extraMap.put("local_file_msg", "1");
        extraMap.put("local_file_icon_res", String.valueOf(asset.getIconRes()));
        extraMap.put("local_file_name", asset.getFileName());
        extraMap.put("local_file_format_size", asset.getFormatSize());
        extraMap.put("local_file_path", asset.getFilePath());
        final ImMessage localImMessage = PaasMessageFactory.createLocalFileMessage(getSelf(target), target, asset.getFileName(), extraMap);
        ImCallback<ImMessage> imCallback = new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage successMessage) {
                // Sending is two-phase. The local placeholder is stored first, then the file is
                // uploaded. The message stays in the OSS pool until a send error removes it.
                OssMessageSendingPool.getPool().addOssLocalMsgSending(localImMessage);
                // If the send was cancelled after the placeholder was stored, the upload is
                // skipped.
                if (checkSendMediaCancel(localImMessage, sendCallback)) {
                    return;
                }
                sendFileMsgByOss(target, asset, localImMessage, asset.getMimeType(), imMsgInfo, sendCallback);
            }

            @Override
            public void onError(Throwable throwable, String s) {
                // If the placeholder could not be stored, it is taken out of the OSS pool so it is
                // not tracked as in flight.
                OssMessageSendingPool.getPool().removeOssLocalMsgSending(localImMessage);
            }
        };
        sendLocalMessage(localImMessage, imCallback,imMsgInfo.getTrackFrom());
    }

    @VisibleForTesting
    public void doSendImageByOss(final MediaAsset asset, boolean isOriginal, ImTarget target, @NonNull ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();

        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }
        if(trackFrom.getSpanContext() == null){
            trackFrom.setSpanContext(new HashMap<>());
        }
        MediaCompressSendCallback compressCallBack = new MediaCompressSendCallback(this, asset, imMsgInfo, target, sendCallback);
        // Compression runs first. The callback continues the send with the compressed file.
        ImVideoCompressUtils.compressImage(new ImVideoCompressUtils.CompressObject(asset.getOriginPath()), asset.isDeleteAfterSend(), isOriginal, compressCallBack);
    }

    @VisibleForTesting
    public void doSendTextMessage(String text, ImTarget target, @NonNull ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }
        IcbuMessageExtraInfo extra = imMsgInfo.getExtra();
        // The returned extra is used, because the scene info may come back in a different object.
        extra = HermesAtmUtils.addMsgSceneExtra(extra,imMsgInfo);
        final ImUser self = getSelf(target);

        // Translation info is written into the same extra before the message is built from it.
        HermesUtils.setInputTranslateInfoToMsgExt(extra,imMsgInfo);

        final ImMessage imMessage = PaasMessageFactory.createTextMessage(self, target, text, extra,imMsgInfo.getLocalExtra());
        imMessage.setLocalMsg(imMsgInfo.isLocal());

        // This is counted once at dispatch, whatever the send result.
        monitorTrackSendChat(imMsgInfo.getSubBizType(),imMessage);
        final long startTime = SystemClock.elapsedRealtime();
        ImCallback<ImMessage> imCallback = new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(@Nullable ImMessage successMessage) {
                long dur = SystemClock.elapsedRealtime() - startTime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(imMessage);
                }
                trackSentSuccess(imMsgInfo, imMessage, target.aliId, dur);
            }

            @Override
            public void onProgress(int progress) {
                if (sendCallback != null) {
                    sendCallback.onProgress(imMessage, progress);
                }
            }

            @Override
            public void onError(Throwable throwable, String errMsg) {
                long dur = SystemClock.elapsedRealtime() - startTime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(imMessage, throwable, errMsg);
                }
                trackSentFail(imMsgInfo, imMessage, target.aliId, dur, throwable);
            }
        };
        doSendMessage(imMessage, imCallback,imMsgInfo.getTrackFrom());

    }

    @VisibleForTesting
    public void doSendVideoByOss(final MediaAsset asset, final ImTarget target, @NonNull final ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();

        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }

        if(trackFrom.getSpanContext() == null){
            trackFrom.setSpanContext(new HashMap<>());
        }

        String originalPath = asset.getOriginPath();

        // No message exists yet, so these errors are reported with a null message.
        if (originalPath == null) {
            if (sendCallback != null) {
                sendCallback.onSendMsgError(null, new IllegalStateException("File_originalPath_empty"), "File_originalPath_empty");
            }
            ImLog.tlogMsg("ImMessageServiceDT", "File_originalPath_empty");
            return;
        }

        if (!MediaStoreUtil.isFilePathExists(originalPath)) {
            String errorMsg = "File_is_not_exists. originalPath=" + originalPath;
            if (sendCallback != null) {
                sendCallback.onSendMsgError(null, new IllegalStateException(errorMsg), errorMsg);
            }
            ImLog.tlogMsg("ImMessageServiceDT", errorMsg);
            return;
        }

        // The thumbnail path is resolved asynchronously, and the upload starts only after it is
        // set on the asset.
        ImVideoCompressUtils.createVideoThumbnailPath(originalPath, (thumbPath) -> {
                    asset.setThumbPath(thumbPath);
                    sendVideoByOss(target, asset, imMsgInfo, sendCallback);
        });
    }

    @VisibleForTesting
    public void forwardMessageInner(PaasImMessage imMessage,ImTarget target, ImCallback<ImMessage> imCallback,@NonNull TrackFrom trackFrom) {
        checkTargetThenCorrect(target);

        // Only this one message id is forwarded, from its own conversation to the target
        // conversation.
        ArrayList<String> messageIds = new ArrayList<>(1);
        messageIds.add(imMessage.getId());

        final ArrayList<String> receivers = MessageFactory.buildReceivers(target);
        imMessage.setSendForwardMessage(DTSendMessageBuilder.createForwardMessage(imMessage.getConversationId(), target.conversationId, messageIds,receivers));
        sendMessageAsNewOrResendMessage(imMessage, imCallback,true,false,trackFrom);

    }
}
