package com.alibaba.im.common.message;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMModule;
import com.alibaba.dingpaas.aim.AIMMsgContentType;
import com.alibaba.dingpaas.aim.AIMMsgHookPreSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMMsgServiceHook;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import com.alibaba.im.common.message.utils.OssMessageSendingPool;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import com.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.paas.facade.DTMessageSendOpenPointImpl;
import com.alibaba.im.common.paas.facade.IDTMessageSendOpenPoint;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTracker;
import com.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import com.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.model.ImSearchMessageModel;
import com.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.AtmMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DT scene消息处理实现
 */
public class ImMessageServiceDT implements ImMessageService {
    /**
     * Five seconds, in milliseconds.
     */
    public static final long TYPING_TIME_INTERVAL = 5_000L;
    private static final String TAG = "ImMessageServiceDT";
    private static final int SEARCH_MAX_NUM = 800;

    private final ImEngine mImEngine;
    private final DTImCore mDTImCore;
    private final Handler mUiHandler;


    @VisibleForTesting DTPushMessageListener mDTPushMessageListener;
    @VisibleForTesting DTMessageChangeListener mDTMessageChangeListener;

    @VisibleForTesting final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();

    // 所有消息变更监听器，按会话id存放
    @VisibleForTesting final Map<String, List<MessageChangeListener>> mMessageUpdateListenerMap = new ConcurrentHashMap<>();

    /**
     * Holds message lists by conversation id. The map is concurrent, but each list is a plain
     * ArrayList.
     */
    @VisibleForTesting final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;

    public ImMessageServiceDT(ImEngine paasImEngine) {
        mImEngine = paasImEngine;
        mDTImCore = mImEngine.getDTImCore();
        mMessagesListMap = new ConcurrentHashMap<>();
        mUiHandler = new Handler(Looper.getMainLooper());

        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "Init. aliId=" + mDTImCore.getAliId());
        }

        mImEngine.getLoginService().addDpsManagerListener(status -> onDpsManagerStatusChanged(status));
    }

    /**
     * 状态为1时hook消息服务，为0时重置hook标记
     */
    private void onDpsManagerStatusChanged(int status) {
        // Status 1 installs the hook and 0 clears the flag, so a later 1 installs it again. Any
        // other status changes nothing.
        if (status == 1) {
            hookMsgService();
        } else if (status == 0) {
            isMsgServiceHooked = false;
        }
    }

    @Override
    public void addMessageChangedListener(String conversationId, MessageChangeListener messageChangeListener) {
        if (TextUtils.isEmpty(conversationId) || messageChangeListener == null) {
            return;
        }

        // SDK listeners are attached only while no conversation has a listener, normally on the
        // first registration. Each listener instance is created once and reused when attached
        // again.
        if (mMessageUpdateListenerMap.isEmpty()) {
            final AIMMsgService msgService = mDTImCore.getMsgService();
            if (msgService != null) {
                // msg push listener
                if (mDTPushMessageListener == null) {
                    mDTPushMessageListener = new DTPushMessageListener();
                }
                msgService.addMsgListener(mDTPushMessageListener);

                // msg change listener
                if (mDTMessageChangeListener == null) {
                    mDTMessageChangeListener = new DTMessageChangeListener();
                }
                msgService.addMsgChangeListener(mDTMessageChangeListener);
            }
        }

        List<MessageChangeListener> listenerList = mMessageUpdateListenerMap.get(conversationId);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        // Duplicates are not filtered, so a listener added twice for a conversation is notified
        // twice.
        listenerList.add(messageChangeListener);
        mMessageUpdateListenerMap.put(conversationId, listenerList);
    }

    /**
     * Only the ids, the conversation id, the extension-derived extra info and the raw SDK message
     * are set. Other fields keep their defaults, so receivers should read only these.
     */
    @VisibleForTesting
    @NonNull
    public ImMessage convertExtUpdatedSimpleMessage(@NonNull AIMMessage sdkMsg) {
        // 将扩展属性变更通知转换为ImMessage使用
        PaasImMessage extChangedMessage = new PaasImMessage();
        ImMessageElement messageElement = new AtmMessageElement();
        extChangedMessage.setMessageElement(messageElement);
        IcbuMessageExtraInfo extraInfo = IcbuMessageExtraInfo.newInstance(sdkMsg.getExtension());
        messageElement.setExtraInfo(extraInfo);
        extChangedMessage.setMessage(sdkMsg);

        // 仅塞入简单数据
        extChangedMessage.setId(sdkMsg.mid);
        extChangedMessage.setClientId(sdkMsg.localid);
        extChangedMessage.setConversationId(sdkMsg.getCid());
        return extChangedMessage;
    }


    final PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("Chat", "Z06");
        }
        return mPageInfo;
    }
    private PageTrackInfo mPageInfo;

    /**
     * 拉取历史消息成功后的处理
     */
    private void handlerListPreviousMsgSuccess(final String conversationId, final boolean isFirstPage,
                                               final OnPaasMessageResultListener onMessageResultListener, final ArrayList<AIMMessage> messages, final boolean hasMore, final long time, @NonNull final TrackFrom from,
                                               boolean isAllData) {
        long allStart = SystemClock.elapsedRealtime();
        dealMessages(conversationId, messages, 1, isFirstPage,
                onMessageResultListener, hasMore, isAllData);
        long allEnd = SystemClock.elapsedRealtime();
        // Despite the name this is the time spent in dealMessages, while cost runs from the
        // caller's start time. Example: time=1000, allStart=1300 and allEnd=1350 give bizTime=50
        // and cost=350.
        long mediaStart = allEnd - allStart;
        long cost = allEnd - time;
        // -1 marks a null list, as distinct from an empty one (0).
        int labelSize = messages != null ? messages.size() : -1;
        trackImLoadMsg("listPreviousMessage onSuccess. bizTime=" + mediaStart, cost,
                conversationId, labelSize, null, from);
    }

    /**
     * Group conversations always pass. A single-chat cid must contain both the own aliId and every
     * receiver uid as substrings. A null or empty receiver list, or any null entry or uid, fails
     * the check.
     */
    private boolean isSenderReceiversInConv(String conv, ArrayList<DPSUserId> receivers) {
        if (ImUtils.isTribe(conv)) {
            return true;
        }
        // 单聊cid中包含自己和所有接收者的id
        if (conv == null || !conv.contains(mDTImCore.getAliId()) || receivers == null || receivers.isEmpty()) {
            return false;
        }
        for (DPSUserId dpsUserId: receivers) {
            if (dpsUserId == null || dpsUserId.uid == null ||
                    !conv.contains(dpsUserId.uid)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 构建搜索参数：默认加上800上限
     */
    public static AIMSearchChatContentParams buildSearchParams(String keyword, String conv, int Offset) {
        // Only custom-type messages are searched, with results capped at 800 from the given
        // offset. An empty conv leaves cids unset, so no conversation filter is passed.
        AIMSearchChatContentParams searchChatContentParams = new AIMSearchChatContentParams();
        searchChatContentParams.keyword = keyword;
        searchChatContentParams.offset = Offset;
        searchChatContentParams.maxNum = SEARCH_MAX_NUM;
        searchChatContentParams.isAutoHighlight = false;
        ArrayList<AIMMsgContentType> msgContentTypes = new ArrayList<>();
        msgContentTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
        searchChatContentParams.supportMsgTypes = msgContentTypes;
        if (!TextUtils.isEmpty(conv)) {
            ArrayList<String> cids = new ArrayList<>();
            cids.add(conv);
            searchChatContentParams.cids = cids;
        }
        return searchChatContentParams;
    }

    @Nullable
    private Long mFirstMessageTime;
    @Nullable
    private Long mLastMessageTime;

    public interface OnPaasMessageResultListener {
        void onMessageResult(ArrayList<ImMessage> imMsgList, boolean hasMore);
        void onError(String code, String errorMsg);
    }
    private long mLastTypingTime;
    /**
     * Each entry is written as "index=uid;". For example, "0=a;1=;2=b;" results when the second
     * entry or its uid is null. A null or empty list gives "receiversEmpty".
     */
    private String buildTrackReceivers(ArrayList<DPSUserId> receivers) {
        if (receivers == null || receivers.isEmpty()) {
            return "receiversEmpty";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0;i < receivers.size(); i++) {
            DPSUserId nd = receivers.get(i);
            String uid = nd == null || nd.uid == null ? "" : nd.uid;
            builder
                .append(i).append("=").append(uid).append(";");
        }
        return builder.toString();
    }

    /**
     * messages1 holds AIMMessage, while messages and allMessages hold ImMessage. With debug
     * logging on, size1 must be at least 1 and no larger than messages1's size. The listener is
     * always called, and it gets allMessages rather than messages.
     */
    private static void logDealMessagesResult(int size1, ArrayList messages1, ArrayList messages, ArrayList allMessages, OnPaasMessageResultListener onMessageResultListener, boolean hasMore) {
        if (ImLog.debug()) {
            ImLog.eMsg(TAG, "dealMessages. AIMSize=" + size1
                    + ",AIMLast=" + ((AIMMessage)messages1.get(size1 - 1)).content.textContent.text
                    + ",MapSize=" + (messages != null ? messages.size() : -1)
                    + ",MapLast="
                    + (messages == null || messages.size() <= 0 ? "NULL" : ((ImMessage)messages.get(messages.size() - 1)).getMessageElement().content())
                    + ",AllDataSize="
                    + allMessages.size()
                    + ",AllDataLast="
                    + (allMessages.size() <= 0 ? "NULL" : ((ImMessage)allMessages.get(allMessages.size() - 1)).getMessageElement().content()));
        }
        onMessageResultListener.onMessageResult(allMessages, hasMore);
    }

    final ImUser getSelf(ImTarget imTarget) {
        return ImEngine.withAliId(getSelfAliId(imTarget)).getImContactService().getSelfUser();
    }

    /**
     * error must be non-null. The tip is shown even without a callback, and the exception carries
     * the SDK code as a string.
     */
    private static void showSendFailureAndNotify(String tag, ImCallback callback, DPSError error, String traceId) {
        MessageUtils.showSendMessageFailTips(tag);
        if (callback != null) {
            callback.onError(new ImException(String.valueOf(error.getCode()), error.toString(), traceId), error.toString());
        }
    }

    private boolean mHasOnDataClear;

    private void deleteMessageInMemory(@NonNull ImMessage imMessage) {
        final List<ImMessage> cur = getCurrentMessages(imMessage.getConversationId());
        if (cur == null || cur.isEmpty()) {
            return;
        }
        // Scans from the end of the list and removes at most one matching message. A conversation
        // with no list, or an empty list, is a no-op.
        for (int i = cur.size() - 1; i >= 0; i--) {
            final ImMessage mapMessage = cur.get(i);
            if (MessageUtils.sameImMessage(imMessage, mapMessage)) {
                cur.remove(mapMessage);
                return;
            }
        }
    }

    private String mCurrentSearchKey = "";

    private void sendCompressedImageMessage(MediaAsset asset, final ImMsgInfo msgInfo, final ImTarget target, final MessageSendCallback sendCallback, MediaCompress compress) {
        // The file path falls back in this order: compressed file, then preview, then the original
        // asset.
        if (TextUtils.isEmpty(compress.filePath)) {
            if (!TextUtils.isEmpty(compress.previewPath)) {
                compress.filePath = compress.previewPath;
            } else {
                // 使用原图做文件路径
                compress.filePath = asset.getOriginPath();
            }
        }
        // Kept before the message is built, because the builder reads the extra from msgInfo.
        MessageOssUtils.addMediaCompressToMsgInfoExt(msgInfo, compress);

        PaasImMessage paasImMessage = PaasMessageFactory.createImageMessage(getSelf(target), target,
                compress.filePath, compress.previewPath, compress.width, compress.height,
                compress.size, asset.getMimeType(), msgInfo.getExtra(), msgInfo.getLocalExtra());
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "doSendImageByOss onCompressed and sendMessage begin.");
        }

        // Taken after the message is built, so sendCost covers only the pre-send tracking and the
        // send.
        final long time = SystemClock.elapsedRealtime();
        ImTracker.trackSendAssetsBefore(msgInfo, paasImMessage, target, time, false);
        this.sendMessage(paasImMessage, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage imMessage) {
                long sendCost = SystemClock.elapsedRealtime() - time;
                // The callback receives the locally built message, not the one passed to
                // onSuccess.
                sendCallback.onSendMsgSuccess(paasImMessage);
                trackSentSuccess(msgInfo, paasImMessage, target.aliId, sendCost);
            }

            @Override
            public void onError(Throwable ex, String description) {
                long sendCost = SystemClock.elapsedRealtime() - time;
                sendCallback.onSendMsgError(paasImMessage, ex, description);
                trackSentFail(msgInfo, paasImMessage, target.aliId, sendCost, ex);
            }
        }, msgInfo.getTrackFrom());
    }

    private void sendOssVideoMessage(final ImTarget target, MediaAsset asset, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback, String path) {
        final PaasImMessage paasImMessage = PaasMessageFactory.createVideoMessage(getSelf(target),
                target, path, asset.getOriginPath(), asset.getWidth(), asset.getHeight(),
                asset.getDuration(), asset.getFileSize(), 1, msgInfo.getExtra(), msgInfo.getLocalExtra());
        final long time = SystemClock.elapsedRealtime();

        ImTracker.trackSendAssetsBefore(msgInfo, paasImMessage, target, time, true);
        this.sendMessage(paasImMessage, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage imMessage) {
                long sendCost = SystemClock.elapsedRealtime() - time;
                sendCallback.onSendMsgSuccess(paasImMessage);
                trackSentSuccess(msgInfo, paasImMessage, target.aliId, sendCost);
            }

            @Override
            public void onError(Throwable ex, String description) {
                long sendCost = SystemClock.elapsedRealtime() - time;
                sendCallback.onSendMsgError(paasImMessage, ex, description);
                trackSentFail(msgInfo, paasImMessage, target.aliId, sendCost, ex);
            }
        }, msgInfo.getTrackFrom());
    }


    /**
     * The list must hold only MessageChangeListener instances; any other element fails the cast in
     * the loop.
     */
    private static void notifyMessageUpdate(List list, ImMessage message) {
        // 在副本上遍历，避免回调中修改监听列表
        final List<MessageChangeListener> copyList = new ArrayList<>(list);
        for (final MessageChangeListener listener: copyList) {
            listener.onMessageUpdate(message, 7);
        }
    }

    /**
     * A null message is still counted.
     */
    final void monitorTrackSendChat(String type, ImMessage imMessage) {
        // 本地消息不上报
        if (imMessage != null && imMessage.isLocalMsg()) {
            return;
        }
        ImUtils.monitorUT("SendChat", new TrackMap("imChannel", "dt").addMap("type", type));
    }

    /**
     * A cancelled send is reported as an error with description "-1000". The return value true
     * tells the caller to stop.
     */
    @VisibleForTesting
    public boolean checkSendMediaCancel(ImMessage paasMessage, MessageSendCallback messageSendCallback) {
        OssMessageSendingPool pool = OssMessageSendingPool.getPool();
        // 异步发送线程被取消
        if (pool.checkPaasSendMediaCancel(paasMessage.getClientId())) {
            if (messageSendCallback != null) {
                messageSendCallback.onSendMsgError(paasMessage, new Throwable("Send Cancel"), "-1000");
            }
            return true;
        }
        return false;
    }

    private volatile boolean isMsgServiceHooked = false;

    /**
     * hook消息服务，在消息发送前进行处理
     */
    private void hookMsgService() {
        // This unsynchronized read of the volatile flag skips the lock once the hook is installed.
        // It also sees a write made by another thread.
        if (isMsgServiceHooked) {
            return;
        }

        synchronized (this) {
            // Checked again under the lock, so two threads that both passed the first check
            // install the hook only once.
            if (isMsgServiceHooked) {
                return;
            }

            AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(mDTImCore.getAliId()));
            if (aimModule != null) {
                final IDTMessageSendOpenPoint messageSendOpenPoint = new DTMessageSendOpenPointImpl();
                aimModule.setMsgServiceHook(new AIMMsgServiceHook() {
                    // Only the pre-send stage is enabled. The query and receive hooks are disabled
                    // and return the list they are given.
                    @Override
                    public boolean isEnablePreQueryMessage() {
                        return false;
                    }
                    @Override
                    public ArrayList<AIMMessage> preQueryMessage(ArrayList<AIMMessage> messages) {
                        return messages;
                    }

                    @Override
                    public boolean isEnablePreReceiveMessage() {
                        return false;
                    }
                    @Override
                    public ArrayList<AIMMessage> preReceiveMessage(ArrayList<AIMMessage> messages) {
                        return messages;
                    }

                    @Override
                    public boolean isEnablePreSendMessage() {
                        return true;
                    }
                    @Override
                    public void preSendMessage(AIMMessage message, AIMMsgHookPreSendMsgListener listener) {
                        // The open point always receives a message with a non-null localExtension.
                        // A null message is still passed on unchanged.
                        if (message != null) {
                            if (message.localExtension == null) {
                                message.localExtension = new HashMap<>();
                            }
                        }
                        messageSendOpenPoint.processBeforeSendRemote(message, listener);
                    }
                });
                // The flag is set only after the hook is installed. When the module is missing it
                // stays false, so the next status 1 tries again.
                isMsgServiceHooked = true;
            } else {
                if (ImLog.debugRuntime()) {
                    throw new RuntimeException("hookMsgService: aimModule_is_null. selfAliId=" + mDTImCore.getAliId());
                }
                ImUtils.monitorUT(
                        "hookMsgServiceError",
                        new TrackMap("errMsg", "aimModule_is_null")
                                .addMap("aliId", mDTImCore.getAliId())
                );
            }
        }
    }


    /**
     * Returns true when there is nothing to check (a local message or no send message) or when
     * clientInfo contains "Android_S", or "Android_A" in the buyer app. Returns false when a
     * default had to be filled in or clientInfo matches neither.
     */
    @VisibleForTesting
    public boolean checkSceneAppVer(PaasImMessage paasMessage, @Nullable TrackFrom trackFrom) {
        if (paasMessage.isLocalMsg()) {
            return true;
        }
        AIMMsgSendMessage sendMessage = paasMessage.getSendMessage();
        if (sendMessage == null) {
            return true;
        }
        HashMap<String, String> extMap = sendMessage.getExtension();
        if (extMap == null) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "checkSceneAppVer. extension null");
            }
            // A missing extension is replaced by the default built from trackFrom, and the check
            // reports false.
            sendMessage.extension = MessageUtils.buildMsgExtInfoDefault(trackFrom).toMap();
            return false;
        }
        IcbuMessageExtraInfo messageExtraInfo = IcbuMessageExtraInfo.newInstance(extMap);
        // The entrance source is taken from trackFrom only when it is empty; an existing value is
        // kept.
        if (trackFrom != null && trackFrom.from() != null
                && TextUtils.isEmpty(messageExtraInfo.getBasicMessageInfo().getEntranceSource())) {
            messageExtraInfo.getBasicMessageInfo().editor().setEntranceSource(trackFrom.from());
        }
        String clientInfo = messageExtraInfo.getBasicMessageInfo().getClientInfo();
        if (TextUtils.isEmpty(clientInfo)) {
            messageExtraInfo.getBasicMessageInfo().editor().setClientInfo(MessageUtils.getSceneVerType());
            return false;
        }
        // also consider buyer side.
        if (
                (ImUtils.buyerApp() && clientInfo.contains("Android_A"))
                || clientInfo.contains("Android_S")) {
            return true;
        }
        return false;
    }

    @VisibleForTesting
    public void checkTargetThenCorrect(ImTarget target) {
        // Reassigning the parameter does not reach the caller. A null target only lets the checks
        // below run, and debug builds throw instead.
        if (target == null) {
            target = new ImTarget();
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("target must not be null");
            }
        }
        String aliId = getSelfAliId(target);
        if (TextUtils.isEmpty(aliId)) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("target selfAliId and selfLoginId and engine key all null");
            }
            return;
        }
        // An existing selfAliId is kept; only an empty one is filled.
        if (TextUtils.isEmpty(target.getSelfAliId())) {
            target.setSelfAliId(aliId);
        }
    }

    /**
     * No-op when either map is null or empty. Only the two ttft keys are copied, and each only
     * when non-empty.
     */
    @VisibleForTesting
    public void addTrackInfo2Map(@Nullable Map<String, String> trackMap, @Nullable Map<String, String> trackExt) {
        if (trackMap == null) {
            return;
        }
        if (trackExt == null || trackExt.isEmpty()) {
            return;
        }
        String ttft_traceId = trackExt.get("ttft_traceId");
        if (!TextUtils.isEmpty(ttft_traceId)) {
            trackMap.put("ttft_traceId", ttft_traceId);
        }
        String ttft_spanId = trackExt.get("ttft_spanId");
        if (!TextUtils.isEmpty(ttft_spanId)) {
            trackMap.put("ttft_spanId", ttft_spanId);
        }
    }

    private void dealMessagesFirstPageResult(ArrayList messages, OnPaasMessageResultListener onMessageResultListener, boolean hasMore) {
        if (ImLog.debug()) {
            ImLog.eMsg(
                    TAG,
                    "dealMessages localParallelForFirstPage. AIMSize=" + (messages != null ? messages.size() : -1)
                            + ",AIMLast=" + (messages == null || messages.size() <= 0 ? "NULL" : ((AIMMessage)messages.get(messages.size() - 1)).content.textContent)
            );
        }
        // The first page is converted straight from the SDK list with the own aliId; the log is
        // the only other step.
        onMessageResultListener.onMessageResult(PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), messages), hasMore);
    }

    @VisibleForTesting
    public ArrayList<ImSearchMessageModel> convertToSearchModel(String keyword, List<AIMMessage> simpleMessages) {
        ArrayList<ImSearchMessageModel> models = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || simpleMessages == null || simpleMessages.isEmpty()) {
            return models;
        }
        List<AIMMessage> inputMsgList = new ArrayList<>(simpleMessages);
        // Messages unsupported for text search are skipped and null conversions are dropped. An
        // empty keyword or list gives an empty result.
        for (AIMMessage aimMessage: inputMsgList) {
            if (HermesUtils.isUnSupportSearchTextMsg(aimMessage)) {
                continue;
            }
            ImSearchMessageModel pMessage = PaasMessageUtils.convertAIMToSearch(keyword, aimMessage);
            if (pMessage != null) {
                models.add(pMessage);
            }
        }
        return models;
    }
}
