package com.alibaba.im.common.message;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.text.TextUtils;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgForwardMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgReSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgReSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendForwardMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgToLocalListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.hermes.im.util.PreLoadUtil;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.SendStatistics;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.DTImCore;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Message service backed by the DingTalk PaaS SDK. It sends, resends, forwards and stores messages
 * locally, sends typing status, and reports load and send metrics.
 */
public class ImMessageServiceDT implements ImMessageService {
    @VisibleForTesting
    final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();
    private final DTImCore mDTImCore;
    private final Handler mUiHandler;

    private final ImEngine mImEngine;

    private long mLastTypingTime;

    /**
     * Sends a PaaS message along one of four paths: resend, forward, local-only store or network
     * send. All paths report through the callback. Rejections before the SDK call also raise a
     * monitor event and send nothing.
     */
    @VisibleForTesting
    public void sendMessageAsNewOrResendMessage(final ImMessage msg,
                                                @Nullable final ImCallback<ImMessage> callback,
                                                boolean reSend,
                                                boolean sendToLocal,
                                                @Nullable TrackFrom input) {
        hookMsgService();
        // A missing TrackFrom is replaced so later steps can always add nodes and log it.
        final TrackFrom trackFrom = input == null ? new TrackFrom() : input;
        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            if (callback != null) {
                String error = "sendMessageAsNewOrResendMessage serviceFacade null."
                        + " aliId=" + mDTImCore.getAliId()
                        + ",trackFrom=" + trackFrom;
                // Unlike the later rejections, this error reaches the callback on the caller's
                // thread rather than through the UI handler.
                callback.onError(new IllegalStateException(error), error);
            }
            ImUtils.monitorUT("SendMsgInvalidAIMMsgServiceMonitor",
                    new TrackMap(trackFrom)
                            .addMap("cId", msg != null ? msg.getConversationId() : "InvalidImMessage"));
            return;
        }
        if (!(msg instanceof PaasImMessage)) {
            String error = "NotPaasImMessage" + trackFrom;
            if (ImDebug.debug()) {
                // In debug builds a non-PaaS message fails fast with an exception instead of a
                // callback error.
                throw new IllegalArgumentException(error);
            }
            if (callback != null) {
                mUiHandler.post(() -> callback.onError(new IllegalArgumentException(error), error));
            }
            ImUtils.monitorUT("SendMsgInvalidImMessageMonitor",
                    new TrackMap(trackFrom)
                            .addMap("cId", msg != null ? msg.getConversationId() : "InvalidImMessage"));
            return;
        }
        final PaasImMessage paasImMessage = (PaasImMessage) msg;
        // The send time is stamped before any branch, so it is set even when a later check rejects
        // the message.
        paasImMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        // A failed scene check is only logged and monitored; the send still goes ahead.
        boolean checkScene = checkSceneAppVer(paasImMessage, trackFrom);
        if (!checkScene && ImLog.debug()) {
            ImLog.eMsg("ImMessageServiceDT", "sendMessageAsNewOrResendMessage checkSceneAppVer. scene Error. trackFrom=" + trackFrom);
        }
        if (checkScene) {
            // ok
        } else {
            ImUtils.monitorUT("ImMsgMonitor",
                    new TrackMap("err", "PaasMsgSceneNoAppVer")
                            .addMap(trackFrom)
                            .addMap("msgClientId", paasImMessage.getClientId())
                            .addMap("cId", paasImMessage.getConversationId()));
        }
        if (!(reSend ? true : TextUtils.isEmpty(paasImMessage.getClientId()))) {
            trackFrom.addNode("resendMessage");
            AIMMsgReSendMessage reSendMessage = new AIMMsgReSendMessage();
            reSendMessage.cid = paasImMessage.getConversationId();
            reSendMessage.localid = paasImMessage.getClientId();
            // The message is registered under its client id before the resend starts, so it is in
            // the sending pool while the callbacks can still fire.
            mSendingPool.addMessageIntoSendingPool(paasImMessage.getClientId(), msg);
            msgService.resendMessage(reSendMessage, new AIMMsgReSendMsgListener() {
                @Override
                public void onProgress(double progress) {
                    if (callback != null) {
                        // Progress is truncated to an int, so 99.9 is reported as 99.
                        callback.onProgress((int) progress);
                    }
                }

                @Override
                public void onSuccess(final AIMMessage aimMessage) {
                    dealSendSuccess(paasImMessage, aimMessage, callback, trackFrom);
                }

                @Override
                public void onFailure(final DPSError error) {
                    dealSendMessageFailure(msg, error, callback, trackFrom);
                }
            }, (HashMap) trackFrom.getSpanContext());
        } else {
            AIMMsgSendForwardMessage sendForwardMessage = paasImMessage.getSendForwardMessage();
            if (sendForwardMessage != null) { // forward message
                String toCId = sendForwardMessage.getToCid();
                // Local messages skip the membership check. Others are rejected unless the sender
                // and receivers belong to the target conversation.
                if (msg.isLocalMsg() || isSenderReceiversInConv(toCId, sendForwardMessage.receivers)) {
                    // ok
                } else {
                    String errorMsg = "SenderOrReceiversNotInConvForward" + trackFrom;
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onError(new IllegalStateException(errorMsg), errorMsg));
                    }
                    ImUtils.monitorUT("ImMonitorSendMsg",
                            new TrackMap("case", "SenderOrReceiversNotInConvForward")
                                    .addMap("selfId", mDTImCore.getAliId())
                                    .addMap(trackFrom)
                                    .addMap("toCId", TextUtils.isEmpty(toCId) ? "EmptyToCId" : toCId)
                                    .addMap("messageCId", paasImMessage.getConversationId())
                                    .addMap("receivers", buildTrackReceivers(sendForwardMessage.receivers))
                    );
                    return;
                }
                trackFrom.addNode("forwardMessage");
                // add track info
                ArrayList<String> mids = sendForwardMessage.mids;
                // Trace info from the local extension of each forwarded source message is merged
                // into this send's span context. Source messages that can no longer be found are
                // skipped.
                if (mids != null && !mids.isEmpty()) {
                    for (String mid : mids) {
                        ImMessage message = getMessage(mid, sendForwardMessage.cid);
                        if (message != null) {
                            addTrackInfo2Map(message.getLocalExt(), trackFrom.getSpanContext());
                        }
                    }
                }
                msgService.forwardMessage(sendForwardMessage, new AIMMsgForwardMsgListener() {
                    @Override
                    public void onSuccess() {
                        // Forwarding returns no AIMMessage, so success is reported with the client
                        // id and id already on the outgoing message.
                        dealSendSuccess(paasImMessage, paasImMessage.getClientId(), paasImMessage.getId(),
                                callback, trackFrom);
                    }

                    @Override
                    public void onFailure(final DPSError error) {
                        dealSendMessageFailure(msg, error, callback, trackFrom);
                    }
                }, null);
            } else {
                AIMMsgSendMessage paasSendMsg = paasImMessage.getSendMessage();
                if (msg.isLocalMsg() || isSenderReceiversInConv(paasSendMsg.cid, paasSendMsg.receivers)) {
                    // ok
                } else {
                    String errorMsg = "SenderOrReceiversNotInConvSend" + trackFrom;
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onError(new IllegalStateException(errorMsg), errorMsg));
                    }
                    ImUtils.monitorUT("ImMonitorSendMsg",
                            new TrackMap("case", "SenderOrReceiversNotInConvSend")
                                    .addMap("selfId", mDTImCore.getAliId())
                                    .addMap(trackFrom)
                                    .addMap("local", sendToLocal)
                                    .addMap("toCId", TextUtils.isEmpty(paasSendMsg.cid) ? "EmptyToCId" : paasSendMsg.cid)
                                    .addMap("messageCId", paasImMessage.getConversationId())
                                    .addMap("receivers", buildTrackReceivers(paasSendMsg.receivers))
                    );
                    return;
                }
                if (sendToLocal) {
                    trackFrom.addNode("sendMsgToLocal");
                    // The local extension is created on demand so the span context can be copied
                    // into it.
                    if (paasSendMsg.localExtension == null) {
                        paasSendMsg.localExtension = new HashMap<>();
                    }
                    addTrackInfo2Map(paasSendMsg.localExtension, trackFrom.getSpanContext());
                    msgService.sendMessageTolocal(paasSendMsg, new AIMMsgSendMsgToLocalListener() {
                        @Override
                        public void onSuccess(final AIMMessage aimMessage) {
                            dealSendSuccess(paasImMessage, aimMessage, callback, trackFrom);
                        }

                        @Override
                        public void onFailure(final DPSError error) {
                            dealSendMessageFailure(msg, error, callback, trackFrom);
                        }
                    });
                } else {
                    trackFrom.addNode("sendMessage");
                    if (paasSendMsg.localExtension == null) {
                        paasSendMsg.localExtension = new HashMap<>();
                    }
                    addTrackInfo2Map(paasSendMsg.localExtension, trackFrom.getSpanContext());
                    msgService.sendMessage(paasSendMsg, new AIMMsgSendMsgListener() {
                        @Override
                        public void onProgress(double progress) {
                            if (callback != null) {
                                callback.onProgress((int) progress);
                            }
                        }

                        @Override
                        public void onSuccess(final AIMMessage aimMessage) {
                            dealSendSuccess(paasImMessage, aimMessage, callback, trackFrom);
                        }

                        @Override
                        public void onFailure(final DPSError error) {
                            dealSendMessageFailure(msg, error, callback, trackFrom);
                        }
                    }, null);
                }
            }
        }
    }

    /**
     * The target is validated before the message info is built. The sub-biz type "text" is what
     * trackSent later records as the type.
     */
    @Override
    public void sendText(String content, ImTarget imTarget, ImMsgInfo info, MessageSendCallback callback) {
        MessageUtils.checkTargetForSendMessage(imTarget, info);
        final ImMsgInfo imInfoWithBz = HermesAtmUtils.buildImMsgInfoExtra(info);
        imInfoWithBz.setSubBizType("text");
        doSendTextMessage(content, imTarget, imInfoWithBz, callback);
    }

    @Override
    public void setInputStatus(String cId, String aliIdMember, int status) {
        if (TextUtils.isEmpty(cId) || TextUtils.isEmpty(aliIdMember)) {
            return;
        }
        // Any non-zero status counts as typing; only 0 means cancel.
        boolean isTyping = status != 0;
        // Typing updates are throttled to one per 5000 ms; cancel updates are never throttled.
        // With mLastTypingTime starting at 0 the first typing event always goes out. Typing at t=0
        // is sent, at t=3000 skipped, and at t=5001 sent again.
        if (isTyping && System.currentTimeMillis() - mLastTypingTime <= 5000) {
            // typing status was sent recently, skip
        } else {
            AIMConvService aimConvService = mDTImCore.getConvService();
            if (aimConvService == null) {
                return;
            }
            AIMConvTypingCommand command = isTyping ? AIMConvTypingCommand.CONV_TYPING_COMMAND_TYPING
                    : AIMConvTypingCommand.CONV_TYPING_COMMAND_CANCEL;
            // Both outcomes of the typing update are ignored, so a failed update is neither
            // retried nor reported.
            aimConvService.updateTypingStatus(cId, ImUtils.getDPSUserId(aliIdMember),
                    command,
                    AIMConvTypingMessageContent.CONV_TYPING_MESSAGE_TYPE_TEXT,
                    new AIMConvServiceCompleteListener() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure(DPSError dpsError) {

                        }
                    });
            // Only a typing update moves the timestamp, so a cancel does not reopen the window.
            // Typing again within 5000 ms of the last typing update is skipped even if a cancel
            // came in between. The timestamp is set whether or not the update later succeeds.
            if (isTyping) {
                mLastTypingTime = System.currentTimeMillis();
            }
        }
    }

    @VisibleForTesting
    public void trackImLoadMsg(String prefix, long postTime, String cId, int size, String error, TrackFrom input) {
        // A load counts as slow above 3000. Error and slow gives "LoadMsgErrorAndCostToLong",
        // error alone gives "ReallyLoadMsgError", and slow alone gives "ReallyLoadMsgCostToLong".
        boolean tooSlow = postTime > 3000;
        boolean hasError = error != null;
        String trackCase = null;
        if (hasError) {
            if (tooSlow) {
                trackCase = "LoadMsgErrorAndCostToLong";
            } else {
                trackCase = "ReallyLoadMsgError";
            }
        } else if (tooSlow) {
            trackCase = "ReallyLoadMsgCostToLong";
        }
        ImLog.tlogMsg("ImMessageServiceDT", prefix + ". cId=" + cId + ",size=" + size + ",time=" + postTime + ",error=" + error
                + ",trackCase=" + trackCase);
        // Only slow or failed loads are reported; otherwise the trace line above shows trackCase
        // as null.
        if (tooSlow || hasError) {
            TrackMap monitor = new TrackMap("trackCase", trackCase)
                    .addMap("postTime", postTime)
                    .addMap("cId", cId)
                    .addMap("size", size)
                    .addMap("error", error)
                    .addMap("prefix", prefix)
                    .addMap("tooSlow", tooSlow)
                    .addMap(input);
            // The preload settings are attached only to slow loads, to relate latency to the
            // preload configuration.
            if (tooSlow) {
                monitor.addMap("isOptimizeEnable", PreLoadUtil.isOptimizeEnable())
                        .addMap("isOpenChatPreLoad", PreLoadUtil.isOpenChatPreLoad())
                        .addMap("isOpenRecommendPreLoad", PreLoadUtil.isOpenRecommendPreLoad())
                        .addMap("isOpenTradeProcessPreLoad", PreLoadUtil.isOpenTradeProcessPreLoad())
                        .addMap("isOpenThumbnailPreLoad", PreLoadUtil.isOpenThumbnailPreLoad())
                        .addMap("isEnableThumbnailWebp", PreLoadUtil.isEnableThumbnailWebp())
                        .addMap("preLoadMessageDelay", PreLoadUtil.getPreLoadMessageDelay())
                        .addMap("preLoadConversationCount", PreLoadUtil.getPreLoadConversationCount())
                        .addMap("preLoadMsgCount", PreLoadUtil.getPreLoadMsgCount());
            }
            ImUtils.monitorUT("ImLoadMsgMonitor", monitor);
        }
    }

    @VisibleForTesting
    public void trackListMsgsForOthers(String prefix, String cId, int size, String error, TrackFrom input) {
        boolean hasError = error != null;
        // Loads for other members are reported only when they fail; successful ones leave no
        // trace.
        if (hasError) {
            ImUtils.monitorUT("ImLoadMsgMonitor",
                    new TrackMap("trackCase", "LoadMsgForOthers")
                            .addMap("cId", cId)
                            .addMap("size", size)
                            .addMap("error", error)
                            .addMap("prefix", prefix)
                            .addMap(input));
        }
    }

    @Override
    public void trackSent(final ImMsgInfo imMsgInfo, final ImMessage message, final String targetLongNick, long cost, boolean success, final @Nullable Throwable error) {
        // Null or local messages are not reported, but the collected send statistics are still
        // cleared so they do not carry over into the next send.
        if (message == null || message.isLocalMsg()) {
            SendStatistics.getInstance().reset();
            return;
        }
        TrackMap tracker = new TrackMap("imChannel", "dt");
        tracker.addMap("newTenant", true);//使用新租户
        // imMsgInfo must be non-null; it is dereferenced without a check.
        String sourcePage = imMsgInfo.getFromPage();
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        tracker.addMap(trackFrom);//put in map
        if (!TextUtils.isEmpty(sourcePage)) {
            tracker.put("source_page", sourcePage);
            String sourceBizId = imMsgInfo.getFromBizId();
            //sourceBiz addition product id
            if (TextUtils.equals(sourcePage, "product_detail") && sourceBizId != null) {
                tracker.put("productid", sourceBizId);
            }
        }
        tracker.put("bizType", imMsgInfo.getBizType());
        tracker.put("side_mbr_id", targetLongNick);
        if (message.getAuthor() != null) {
            tracker.put("selfAliId", message.getAuthor().getAliId());
        }
        tracker.put("msgId", message.getId());
        tracker.put("time", String.valueOf(cost));
        tracker.put("success", success ? "1" : "0");
        // Network status, conversation id and receivers are added only for failed sends.
        if (!success) {
            tracker.put("imNetStatus", mImEngine.getLoginService().getLoginStatus().name());
            tracker.put("cId", message.getConversationId());
            if (message instanceof PaasImMessage) {
                AIMMsgSendMessage aimMsgSendMessage = ((PaasImMessage) message).getSendMessage();
                if (aimMsgSendMessage != null) {
                    ArrayList<DPSUserId> receivers = aimMsgSendMessage.receivers;
                    if (receivers != null && !receivers.isEmpty()) {
                        // Receivers are written as receiver_0, receiver_1 and so on, in list
                        // order.
                        int ix = 0;
                        for (DPSUserId id : aimMsgSendMessage.receivers) {
                            tracker.put("receiver_" + (ix++), id.uid);
                        }
                    }
                }
            }
        }
        // Only an ImException carries login state and PaaS error code, message and tips; for other
        // errors only the message is recorded.
        if (error instanceof ImException) {
            tracker.put("login", String.valueOf(mImEngine.getLoginService().isLogin()));
            if (!TextUtils.isEmpty(mImEngine.getLoginService().getLoginFailInfo())) {
                tracker.put("loginFailInfo", mImEngine.getLoginService().getLoginFailInfo());
            }
            ImException imException = (ImException) error;
            tracker.put("errorCode", imException.getPaasErrorCode());
            tracker.put("errorMsg", imException.getErrorMessage());
            String securityTips = imException.getPaasErrorTips();
            if (securityTips != null) {
                tracker.put("securityTipsKey", securityTips);
            }
        } else {
            if (error != null) {
                tracker.put("errorMsg", error.getMessage());
            }
        }
        String type = imMsgInfo.getSubBizType();
        tracker.put("type", type);
        // Video sends also record the media fields and the video compression experiment flags.
        // Each missing field is written as an empty string.
        if ("videoCard".equals(type)) {
            if (message instanceof PaasImMessage && ((PaasImMessage) message).getMessage() != null) {
                Map<String, Object> original = PaasMessageUtils.getOriginalData(((PaasImMessage) message).getMessage());
                if (original != null) {
                    tracker.addMap("videoFileUrl", original.get("url") != null ? String.valueOf(original.get("url")) : "");
                    tracker.addMap("videoFileThumbnailUrl", original.get("pic") != null ? String.valueOf(original.get("pic")) : "");
                    tracker.addMap("duration", original.get("duration") != null ? String.valueOf(original.get("duration")) : "");
                    tracker.addMap("originalSize", original.get("originalSize") != null ? String.valueOf(original.get("originalSize")) : "");
                    tracker.addMap("size", original.get("size") != null ? String.valueOf(original.get("size")) : "");
                    tracker.addMap("width", original.get("width") != null ? String.valueOf(original.get("width")) : "");
                    tracker.addMap("height", original.get("height") != null ? String.valueOf(original.get("height")) : "");
                    tracker.addMap("originalWidth", original.get("originalWidth") != null ? String.valueOf(original.get("originalWidth")) : "");
                    tracker.addMap("originalHeight", original.get("originalHeight") != null ? String.valueOf(original.get("originalHeight")) : "");
                    tracker.addMap("compressConsume", original.get("compressConsume") != null ? String.valueOf(original.get("compressConsume")) : "");
                }
            }
            tracker.addMap("sendVideoByCache", ImAbUtils.sendVideoByCacheAb());
            tracker.addMap("computeTargetNew", ImAbUtils.getVideoCompressComputeTargetNewAb() ? "1" : "0");
            tracker.addMap("compressModeAsync", ImAbUtils.getVideoCompressModeAsyncAb() ? "1" : "0");
            tracker.addMap("compressModeAsyncParallel", ImVideoCompressUtils.getVideoCompressModeAsyncParallelAb() ? "1" : "0");
            tracker.addMap("compressVideoSequential", ImAbUtils.compressVideoSequential() ? "1" : "0");
        }

        if ("imageCard".equals(type)) {
            if (message instanceof PaasImMessage && ((PaasImMessage) message).getMessage() != null) {
                Map<String, Object> original = PaasMessageUtils.getOriginalData(((PaasImMessage) message).getMessage());
                if (original != null) {
                    tracker.addMap("imageSize", original.get("size") != null ? String.valueOf(original.get("size")) : "");
                    tracker.addMap("imageWidth", original.get("width") != null ? String.valueOf(original.get("width")) : "");
                    tracker.addMap("imageHeight", original.get("height") != null ? String.valueOf(original.get("height")) : "");
                    tracker.addMap("imageFileUrl", original.get("url") != null ? String.valueOf(original.get("url")) : "");
                    tracker.addMap("imageSuffix", original.get("suffix") != null ? String.valueOf(original.get("suffix")) : "");
                    tracker.addMap("imageFileId", original.get("fileId") != null ? String.valueOf(original.get("fileId")) : "");
                }
            }
        }

        // getLocalExtra() is assumed to return a map, never null.
        Map<String, String> localExtra = imMsgInfo.getLocalExtra();
        if (localExtra.get("sendFrom") != null) {
            tracker.put("sendFrom", localExtra.get("sendFrom"));
        }

        // The card type is recorded only when it is positive.
        if (message.getMessageElement() != null && message.getMessageElement().getCardType() > 0) {
            tracker.put("cardType", String.valueOf(message.getMessageElement().getCardType()));
        }

        tracker.put("serverTimeStamp", String.valueOf(ImTimeUtils.getImServerTimeClock()));

        tracker.addMapAll(SendStatistics.getInstance().getSendStatistics());
        tracker.addMap("longLinkAddressOption", ImAbUtils.getIMLongLinkAddressOption());
        tracker.addMap("isTribe", ImUtils.isTribe(message.getConversationId()));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Sent", tracker);
        if (ImLog.debug()) {
            ImLog.eMsg("PageChatSent", "Dt Sent. " + (!success ? "fail" : "success") + ",map=" + tracker);
        }
        // Statistics are cleared after every report so each send is measured on its own.
        SendStatistics.getInstance().reset();
    }
}
