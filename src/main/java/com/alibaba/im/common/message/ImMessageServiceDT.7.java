package com.alibaba.im.common.message;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgBizUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgGetMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgLocalExtensionUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.im.SendStatistics;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTracker;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.callbackhandle.AIMMsgGetMsgThreadPoolWrapper;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImMessageServiceDT implements ImMessageService {
    private static final String TAG = "ImMessageServiceDT";

    /**
     * 单条拉取缓存消息
     */
    private static final String GET_MESSAGE_MONITOR_TAG = "ImGetMessageMonitor";

    private static final String UPDATE_MESSAGE_LOCAL_EXT_FAILED_MONITOR_TAG = "UpdateMessageLocalExtFailedMonitor";
    private static final String UPDATE_MESSAGE_LOCAL_EXT_ERROR_MONITOR_TAG = "UpdateMessageLocalExtErrorMonitor";

    /**
     * 发送成功后的处理逻辑的埋点
     */
    private static final String DEAL_SEND_SUCCESS_MONITOR_TAG = "ImDealSendSuccessMonitor";

    private final ImEngine mImEngine;
    private final Handler mUiHandler;
    private final DTImCore mDTImCore;
    /**
     * 会话消息缓存，返回的是引用
     * key: cid
     */
    @VisibleForTesting
    final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;

    /**
     * Iterates over a copy so the loop does not depend on later changes to the cached list. The
     * PaasImMessage objects are shared with the cache, so setMessage and the new extra info land
     * in the cached entries. AIM messages with no cached match are skipped. With no cache for the
     * cid, nothing is updated.
     */
    public void updateAllLoadMessagesExt(@NonNull final String cid, @NonNull final ArrayList<AIMMessage> messages) {
        ArrayList<ImMessage> imMessages = this.getAllLoadMessages(cid);
        final List<ImMessage> currentMessages = imMessages != null ? new ArrayList<>(imMessages) : new ArrayList<>();
        for (AIMMessage message : messages) {
            // Scanning from the end checks the newest entries first. The break means each AIM
            // message updates at most one cached entry.
            for (int pos = currentMessages.size() - 1; pos >= 0; pos--) {
                ImMessage currentMessage = currentMessages.get(pos);
                if (currentMessage instanceof PaasImMessage && ((PaasImMessage) currentMessage).checkSameMessage(message.getLocalid(), message.getMid())) {
                    PaasImMessage paasMessage = (PaasImMessage) currentMessage;
                    paasMessage.setMessage(message);
                    // Extra info is rebuilt from the new extension so it does not keep values
                    // parsed from the previous one.
                    paasMessage.getMessageElement().setExtraInfo(IcbuMessageExtraInfo.newInstance(message.getExtension()));
                    break;
                }
            }
        }
    }

    @Override
    public void updateCurrentMessages(String cid, ArrayList<ImMessage> messages) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        ArrayList<ImMessage> oldMessages = this.getCurrentMessages(cid);
        // The caller's list is stored by reference, not copied, so later changes to it show up in
        // the cache. ConcurrentHashMap rejects null values, so messages must not be null here.
        if (oldMessages == null || oldMessages.isEmpty()) {
            // 当前 List 为空才更新，不为空时不更新
            mMessagesListMap.put(cid, messages);
        }
    }

    @Override
    public void updateLocalMessagesBizInfo(AIMMsgBizUpdateInfo updateMsg) {
        // Without a message service the update is dropped silently. The null listener means no
        // result is reported.
        if (mDTImCore.getMsgService() != null) {
            ArrayList<AIMMsgBizUpdateInfo> msgs = new ArrayList<>();
            msgs.add(updateMsg);
            mDTImCore.getMsgService().updateLocalMessagesBizInfo(msgs, null);
        }
    }

    @Override
    public void updateMessageLocalExt(final ImMessage message,
                                      final HashMap<String, String> updateLocalExt,
                                      @Nullable final ImCallback<Boolean> callback) {
        // Both arguments are required. When either is null, only the callback is told; no monitor
        // event is sent.
        if (message != null && updateLocalExt != null) {
            AIMMsgService msgService = mDTImCore.getMsgService();
            // Without a message service, the callback runs synchronously on the calling thread.
            // The SDK success and failure paths instead post to the UI handler.
            if (msgService == null) {
                String errorInfo = "updateMessageLocalExt msgService null. aliId=" + mDTImCore.getAliId();
                if (callback != null) {
                    callback.onError(new IllegalStateException(errorInfo), errorInfo);
                }
                ImUtils.monitorUT(UPDATE_MESSAGE_LOCAL_EXT_ERROR_MONITOR_TAG,
                        new TrackMap("msgId", message.getId()).addMap("msgLocalId", message.getClientId()).addMap("errorInfo", errorInfo).addMap("cid", message.getConversationId()));
                return;
            }

            // 真实的本地扩展修改
            MessageUtils.updateImMessageElementLocalExt(message, updateLocalExt);

            // paas message 更新 相应 handler
            ArrayList<AIMMsgLocalExtensionUpdateInfo> list = new ArrayList<>();
            AIMMsgLocalExtensionUpdateInfo updateInfo = new AIMMsgLocalExtensionUpdateInfo();
            updateInfo.cid = message.getConversationId();
            updateInfo.localid = message.getClientId();
            updateInfo.extension = updateLocalExt;
            list.add(updateInfo);

            msgService.updateLocalExtensionByKey(list, new AIMMsgUpdateLocalExtensionListener() {

                @Override
                public void onSuccess() {
                    if (ImLog.debug()) {
                        ImLog.dMsg(TAG, "updateMessageLocalExt onSuccess. msgId=" + message.getId() + ",map=" + updateLocalExt);
                    }
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onSuccess(true));
                    }
                }

                @Override
                public void onFailure(DPSError e) {
                    String errorInfo = e.toString();
                    if (ImLog.debug()) {
                        ImLog.eMsg(TAG, "updateMessageLocalExt onFailure. msgId=" + message.getId() + ",map=" + updateLocalExt + ",errorInfo=" + errorInfo);
                    }
                    if (callback != null) {
                        // The DPSError code is kept in the ImException so callers can tell failure
                        // kinds apart.
                        mUiHandler.post(() -> callback.onError(new ImException(e.code, errorInfo), errorInfo));
                    }
                    ImUtils.monitorUT(UPDATE_MESSAGE_LOCAL_EXT_FAILED_MONITOR_TAG,
                            new TrackMap("msgId", message.getId()).addMap("msgLocalId", message.getClientId()).addMap("cid", message.getConversationId()).addMap("errorInfo", errorInfo));
                }
            });

        } else {
            if (callback != null) {
                String info = "updateMessageLocalExt message or updateLocalExt must not be null.";
                callback.onError(new IllegalArgumentException(info), info);
            }
        }
    }

    @Override
    public void markMessageRead(String cid, List<String> mIds, ImCallback callback) {
        String logId = "IMBizPaasMsgReadMsg";
        TrackMap trackMap = new TrackMap("selfAliId", mDTImCore.getAliId()).addMap("businessLine", "msg").addMap("operateType", "read").addMap("cId", cid);
        if (mIds != null && !mIds.isEmpty()){
            // Message ids are joined with spaces into a single businessId field.
            trackMap.addMap("businessId", TextUtils.join(" ", mIds));
        }
        AIMMsgService mImMsgService = mDTImCore.getMsgService();
        // Without a message service, a failed trace with code -1 is recorded and nothing is marked
        // read.
        if (mImMsgService == null) {
            ImTracker.monitorFullTraceFail(logId, trackMap, String.valueOf(-1), "msgService is null");
            return;
        }
        // ========== IM message service updateMessageToRead ==========
        mImMsgService.updateMessageToRead(cid, new ArrayList<>(mIds));
        ImTracker.monitorFullTraceSuccess(logId, trackMap);
    }

    @Override
    public void sendCard(final Map<String, String> values, final int cardId, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        // msgInfo is reassigned to the result of buildImMsgInfoExtra before the sub type is set,
        // so "card" is set on the instance passed on.
        msgInfo = HermesAtmUtils.buildImMsgInfoExtra(msgInfo);
        msgInfo.setSubBizType("card");
        this.sendCardMessage(values, cardId, target, msgInfo, sendCallback);
    }

    @VisibleForTesting
    public void dealSendSuccess(final PaasImMessage paasMessage, final AIMMessage message, final ImCallback<ImMessage> callback, final TrackFrom from) {
        SendStatistics.getInstance().setNativeNotifySendSuccessTime();
        // Id and client id are copied from the sent AIM message, so later lookups by mid or
        // localid find this message.
        paasMessage.setMessage(message);
        paasMessage.setId(message.getMid());
        paasMessage.setClientId(message.getLocalid());

        if (callback != null) {
            mUiHandler.post(() -> callback.onSuccess(paasMessage));
        }
        // The monitor event is sent whether or not a callback exists.
        ImUtils.monitorUT(DEAL_SEND_SUCCESS_MONITOR_TAG, new TrackMap("localId", message.localid).addMap("msgId", message.getMid()).addMap(from));
    }

    @Override
    public void getMessage(final String mId, final String localId, final String cId, final ImCallback<ImMessage> imCallback) {
        // With no callback there is nobody to report to, so no lookup or monitoring is done.
        if (imCallback == null){
            return;
        }

        // A cid is required, plus at least one of mId or localId. When both checks fail, the NoCId
        // suffix wins.
        if (TextUtils.isEmpty(cId) || (TextUtils.isEmpty(mId) && TextUtils.isEmpty(localId))) {
            String err = "getMessageArgsEmpty";
            if (TextUtils.isEmpty(cId)) {
                err += "NoCId";
            } else {
                err += "NoMsgId";
            }
            imCallback.onError(new IllegalStateException(err), err);
            if (ImLog.debug()){
                ImLog.eMsg(TAG, "getMessage args error. self=" + mDTImCore.getAliId() + ",msgId=" + mId + ",clientId=" + localId + ",cId=" + cId);
            }
            ImUtils.monitorUT(GET_MESSAGE_MONITOR_TAG, new TrackMap("err", err));
            return;
        }

        // 先读缓存
        ImMessage message = this.getMessageFromMemory(mId, localId, cId);
        if (message != null) {
            imCallback.onSuccess(message);
            return;
        }

        AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            String errorInfo = "msgService is null. cId=" + cId + ",aliId=" + mDTImCore.getAliId();
            imCallback.onError(new IllegalStateException(errorInfo), errorInfo);
            ImUtils.monitorUT(GET_MESSAGE_MONITOR_TAG, new TrackMap("err", errorInfo));
            return;
        }
        AIMMsgGetMsgListener getMsgListener = new AIMMsgGetMsgListener() {
            @Override
            public void onSuccess(AIMMessage message) {
                ImMessage paasMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), message);
                mUiHandler.post(() -> imCallback.onSuccess(paasMessage));
            }

            @Override
            public void onFailure(DPSError e) {
                String errorInfo = e.toString();
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getMessage onError=" + errorInfo + ",isLogin=" + mImEngine.getLoginService().isLogin() + ",selfAliId=" + mDTImCore.getAliId());
                }
                // The DPSError code is not carried over here; every SDK failure reaches the caller
                // as code -1.
                mUiHandler.post(() -> imCallback.onError(new ImException(-1, errorInfo), errorInfo));
                ImUtils.monitorUT(GET_MESSAGE_MONITOR_TAG, new TrackMap("err", errorInfo));
            }
        };
        AIMMsgGetMsgThreadPoolWrapper getMsgThreadPoolWrapper = new AIMMsgGetMsgThreadPoolWrapper(getMsgListener);
        // The server id is preferred. The local-id lookup is used only when mId is empty.
        if (TextUtils.isEmpty(mId)) {
            msgService.getLocalMessage(cId, localId, getMsgThreadPoolWrapper);
        } else {
            msgService.getMessage(cId, mId, getMsgThreadPoolWrapper);
        }
    }

    @VisibleForTesting
    public void sendCardMessage(Map<String, String> paramMap, final int cardType, ImTarget target, @NonNull ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        // The target is corrected before target.aliId is read in the send callbacks.
        checkTargetThenCorrect(target);
        IcbuMessageExtraInfo icbuMsgExt = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        String url = "https://workspace.example/card?type=" + cardType + "&sign=paas&channel=paas";

        Map<String, String> localExt = msgInfo.getLocalExtra();
        // The card type is stored as text in the map returned by getLocalExtra, e.g. 5 becomes
        // "5".
        localExt.put("cardType", String.valueOf(cardType));

        final ImMessage message = PaasMessageFactory.createCardMessage(null, target, url, cardType, paramMap, icbuMsgExt, localExt);
        // 设置本地消息的标记
        message.setLocalMsg(msgInfo.isLocal());
        // 添加track
        this.monitorTrackSendChat(msgInfo.getSubBizType(), message);

        // elapsedRealtime is monotonic, so the measured duration is unaffected by wall-clock
        // changes. For example, 1200 - 1000 gives 200 ms.
        final long sentTimeBefore = SystemClock.elapsedRealtime();
        this.doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(ImMessage imMessage) {
                final long sentTimeDiff = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (sendCallback != null) {
                    // The locally created message is reported, not the instance handed back by the
                    // send path.
                    sendCallback.onSendMsgSuccess(message);
                }
                trackSentSuccess(msgInfo, message, target.aliId, sentTimeDiff);
            }

            @Override
            public void onError(Throwable e, String s) {
                final long sentTimeDiff = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, s);
                }
                trackSentFail(msgInfo, message, target.aliId, sentTimeDiff, e);
            }

        }, msgInfo.getTrackFrom());
    }

    public static void doSendImageByOss2(ImMessageServiceDT service, MediaAsset mediaAsset, ImMsgInfo msgInfo, ImTarget target, MessageSendCallback messageSendCallback, MediaCompress mediaCompress) {
        service._lambda$doSendImageByOss$2(mediaAsset, msgInfo, target, messageSendCallback, mediaCompress);
    }

    private static void _lambda$dealMessages$11(OnPaasMessageResultListener onPaasMessageResultListener, ArrayList imMessages1, boolean z) {
        onPaasMessageResultListener.onMessageResult(imMessages1, z);
    }

    private static void _lambda$dealSendSuccess$6(ImCallback imCallback, PaasImMessage paasMessage) {
        imCallback.onSuccess(paasMessage);
    }

    private static void _lambda$listMessages$9(ImCallback imCallback, String s) {
        imCallback.onError(new IllegalStateException(s), s);
    }

    private static void _lambda$onMsgAddedBySyncRemote$13(MessageChangeListener messageChangeListener, String cid, ArrayList imMessages, ImMessage message) {
        messageChangeListener.onMessageChanged(cid, imMessages, message, 3);
    }

    private static void _lambda$sendMessageAsNewOrResendMessage$3(ImCallback imCallback, String s) {
        imCallback.onError(new IllegalStateException(s), s);
    }

    private static void _lambda$sendMessageAsNewOrResendMessage$4(ImCallback imCallback, String s) {
        imCallback.onError(new IllegalStateException(s), s);
    }

    private static void _lambda$sendMessageAsNewOrResendMessage$5(ImCallback imCallback, String s) {
        imCallback.onError(new IllegalStateException(s), s);
    }

    final void trackSentFail(ImMsgInfo imMsgInfo, ImMessage message, String targetUserId, long sentTimeDiff, Throwable error) {
        this.trackSent(imMsgInfo, message, targetUserId, sentTimeDiff, false, error);
    }

    final void trackSentSuccess(ImMsgInfo imMsgInfo, ImMessage message, String targetUserId, long sentTimeDiff) {
        this.trackSent(imMsgInfo, message, targetUserId, sentTimeDiff, true, null);
    }

    @VisibleForTesting
    public void doSendMessage(final ImMessage message, final ImCallback<ImMessage> imCallback, @Nullable TrackFrom globalFrom) {
        this.sendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onProgress(int i) {
                if (imCallback != null) {
                    imCallback.onProgress(i);
                }
            }

            @Override
            public void onSuccess(@Nullable ImMessage imMessage) {
                // The status is set before the caller's callback runs, so the caller already sees
                // the final state. markHaveChat runs on both success and failure.
                message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                if (imCallback != null) {
                    imCallback.onSuccess(imMessage);
                }
                HermesAtmUtils.markHaveChat();
            }

            @Override
            public void onError(Throwable e, String s) {
                message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                if (imCallback != null) {
                    imCallback.onError(e, s);
                }
                HermesAtmUtils.markHaveChat();
            }
        }, globalFrom);
    }

    @Override
    public void forwardMessage(ImMessage message, ImTarget target, MessageSendCallback messageSendCallback, @Nullable TrackFrom globalFrom) {
        this.forwardMessageWithCallback(message, target, null, globalFrom);
    }

    @Override
    public ArrayList<ImMessage> getAllLoadMessages(String cid) {
        return getCurrentMessages(cid);
    }

    /**
     * 获取当前缓存中的消息索引
     */
    @Nullable
    public ArrayList<ImMessage> getCurrentMessages(String cid) {
        // ConcurrentHashMap.get throws on a null key, so null is answered directly. The returned
        // list is the live cached instance.
        if (cid == null) {
            return null;
        }
        return mMessagesListMap.get(cid);
    }

    @Override
    public void sendLocalMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom) {
        // Differs from sendMessage only in the fourth flag passed to
        // sendMessageAsNewOrResendMessage.
        this.sendMessageAsNewOrResendMessage(message, messageCallback, false, true, globalFrom);
    }

    @Override
    public void sendMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom) {
        this.sendMessageAsNewOrResendMessage(message, messageCallback, false, false, globalFrom);
    }

    public interface OnPaasMessageResultListener {
        void onError(String errorCode, String errorMessage);

        void onMessageResult(ArrayList<ImMessage> imMessageList, boolean isFinish);
    }
}
