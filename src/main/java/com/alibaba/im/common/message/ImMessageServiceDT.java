/*
 * Implements the chat message service over the AIM SDK: sending text, at, card, audio, image,
 * video and file messages, forwarding and resending, paging history, local and remote search,
 * delete, recall and read marks. mMessagesListMap caches each conversation's loaded messages.
 * dealMessages merges pages into it and keeps page edges in mFirstMessageTime and
 * mLastMessageTime, while the SDK push and status listeners append and update entries and notify
 * MessageChangeListeners registered per conversation id. Sends funnel into
 * sendMessageAsNewOrResendMessage, which installs the pre-send hook once and picks resend,
 * forward, local store or send. Many results reach callers through the main-thread handler.
 */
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
import android.alibaba.im.common.message.utils.OssMessageSendingPool;
import com.alibaba.im.common.model.im.IcbuMessageExtraInfo;
import android.alibaba.im.common.model.media.MediaCompress;
import com.alibaba.im.common.paas.facade.DTMessageSendOpenPointImpl;
import com.alibaba.im.common.paas.facade.IDTMessageSendOpenPoint;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.im.common.utils.ImTracker;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import com.alibaba.openatm.model.ImSearchMessageModel;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.ImUser;
import com.alibaba.openatm.openim.DTImCore;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.model.AtmMessageElement;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.openim.service.PaasMessageFactory;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import android.alibaba.track.base.BusinessTrackInterface;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.dingpaas.aim.AIMMsgDeleteLocalMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgDeleteMsgListener;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.im.common.utils.SysUtil;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.openim.factory.DTSendMessageBuilder;
import com.alibaba.openatm.service.MessageFactory;
import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.dingpaas.aim.AIMMsgListLocalMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.callback.ImListMessageCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.MessageAnchor;
import com.alibaba.openatm.openim.callbackhandle.AIMMsgListMsgThreadPoolWrapper;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.aim.AIMSearchService;
import com.alibaba.im.common.message.model.load.LoadMessageArgs;
import com.alibaba.im.common.message.model.load.LoadMessageResult;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import java.util.Collections;
import android.alibaba.support.util.NirvanaFileUtil;
import android.content.Context;
import com.alibaba.dingpaas.aim.AIMMsgGetMsgListener;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchRemoteChatResult;
import com.alibaba.dingpaas.aim.AIMSearchRemoteExtraInfo;
import android.alibaba.im.common.cloud.AbCloudFileSendCallback;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import com.alibaba.im.common.message.search.ImSearchTracks;
import com.alibaba.im.common.message.search.parse.IMSearchParseManager;
import com.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.utils.BusinessCardUtil;
import com.alibaba.openatm.model.ImMsgSearchRemoteParams;
import com.alibaba.openatm.model.ImMsgSearchRemoteResult;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import java.util.stream.Collectors;
import com.alibaba.dingpaas.aim.AIMConvService;
import com.alibaba.dingpaas.aim.AIMConvServiceCompleteListener;
import com.alibaba.dingpaas.aim.AIMConvTypingCommand;
import com.alibaba.dingpaas.aim.AIMConvTypingMessageContent;
import com.alibaba.dingpaas.aim.AIMMsgForwardMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgReSendMessage;
import com.alibaba.dingpaas.aim.AIMMsgReSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendForwardMessage;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMsgToLocalListener;
import com.alibaba.hermes.im.util.PreLoadUtil;
import com.alibaba.im.common.model.im.SendStatistics;
import com.alibaba.im.common.utils.ImTimeUtils;
import com.alibaba.dingpaas.aim.AIMMsgBizUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgLocalExtensionUpdateInfo;
import com.alibaba.dingpaas.aim.AIMMsgUpdateLocalExtensionListener;
import com.alibaba.openatm.openim.callbackhandle.AIMMsgGetMsgThreadPoolWrapper;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMNewMessage;
import java.util.Iterator;

import android.alibaba.im.common.message.LocalMessageSendingPool;
import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;

/**
 * DT scene消息处理实现
 */
public class ImMessageServiceDT implements ImMessageService {
    /**
     * Five seconds in milliseconds; setInputStatus throttles typing commands over the same
     * five-second window.
     */
    public static final long TYPING_TIME_INTERVAL = 5_000L;
    private static final String TAG = "ImMessageServiceDT";
    /**
     * Page cap for local content search. buildSearchParams sets it as maxNum, and searchMessages
     * uses it to compute follow-up offsets when the reported hit count is larger.
     */
    private static final int SEARCH_MAX_NUM = 800;

    private final ImEngine mImEngine;
    private final DTImCore mDTImCore;
    /**
     * Bound to the main looper, so every task posted through it runs on the UI thread whichever
     * SDK thread delivered the result.
     */
    private final Handler mUiHandler;


    /**
     * Created lazily when the first conversation listener registers and kept afterwards, so the
     * same instance can be removed from the SDK and added back later.
     */
    @VisibleForTesting DTPushMessageListener mDTPushMessageListener;
    @VisibleForTesting DTMessageChangeListener mDTMessageChangeListener;

    /**
     * Tracks messages still being sent, keyed by client (local) id. The status listener uses it to
     * find the in-flight object when the SDK reports a new send status, and dealMessages clears it
     * when a first page replaces the cache.
     */
    @VisibleForTesting final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();

    // 所有消息变更监听器，按会话id存放
    @VisibleForTesting final Map<String, List<MessageChangeListener>> mMessageUpdateListenerMap = new ConcurrentHashMap<>();

    /**
     * Per-conversation cache of loaded messages, keyed by conversation id. dealMessages swaps in a
     * merged copy, while the push, sync and status listeners append to the list in place, so a
     * list reference taken earlier may stop being the cached one after the next page load.
     */
    @VisibleForTesting final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;

    /**
     * Caches the engine and core, and subscribes to login manager status so the pre-send hook is
     * installed whenever the manager reports status 1.
     */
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
        // Only 1 and 0 are acted on; any other status leaves the hook flag as it is. Clearing the
        // flag lets hookMsgService install the hook again on the next status 1 or the next send.
        if (status == 1) {
            hookMsgService();
        } else if (status == 0) {
            isMsgServiceHooked = false;
        }
    }

    /**
     * Registers a listener for one conversation; empty ids and null listeners are ignored. The SDK
     * push and change listeners are attached only while the map is empty, that is for the first
     * registration after none were left, and removeMessageChangedListener detaches them when it
     * empties again. Adding the same listener twice stores it twice.
     */
    @Override
    public void addMessageChangedListener(String conversationId, MessageChangeListener messageChangeListener) {
        if (TextUtils.isEmpty(conversationId) || messageChangeListener == null) {
            return;
        }

        // If the SDK service is not available yet, nothing is attached, and later registrations
        // skip this block while the map stays non-empty.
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

        // The list is put back after the add, so the first listener of a conversation creates its
        // map entry.
        List<MessageChangeListener> listenerList = mMessageUpdateListenerMap.get(conversationId);
        if (listenerList == null) {
            listenerList = new ArrayList<>();
        }
        listenerList.add(messageChangeListener);
        mMessageUpdateListenerMap.put(conversationId, listenerList);
    }

    /**
     * Builds a lightweight ImMessage for extension-change notices. It holds the raw SDK message,
     * the server id, client id, conversation id and extra info parsed from the SDK extension map;
     * the content is not converted.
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


    /**
     * Lazily builds the page tracking info used by every MsgSentSuccess, MsgSentFailed and Sent
     * click event from this service.
     */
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
                                               final OnPaasMessageResultListener onMessageResultListener, final ArrayList<AIMMessage> messages, final boolean hasMore, final long time, @NonNull final TrackFrom from) {
        // Times the merge separately from the whole request: bizTime is the dealMessages cost,
        // while cost runs from the request start passed in as time.
        long allStart = SystemClock.elapsedRealtime();
        // fetchType 1 marks an older page, so dealMessages prepends it after removing duplicates;
        // isFirstPage becomes the forward flag that may reset the cache.
        dealMessages(conversationId, messages, 1, isFirstPage,
                onMessageResultListener, hasMore, false);
        long allEnd = SystemClock.elapsedRealtime();
        long mediaStart = allEnd - allStart;
        long cost = allEnd - time;
        // -1 marks a null result in the tracking record, distinct from an empty page of 0.
        int labelSize = messages != null ? messages.size() : -1;
        trackImLoadMsg("listPreviousMessage onSuccess. bizTime=" + mediaStart, cost,
                conversationId, labelSize, null, from);
    }

    /**
     * Checks that the send target belongs to the conversation. Group (tribe) conversations always
     * pass. For single chats the conversation id string must contain the own ali id and every
     * receiver uid as substrings; a null or empty receiver list, a null receiver or one without
     * uid fails. Example: self 100, receiver 200 and a cid containing both strings passes, while
     * receiver 300 fails.
     */
    private boolean isSenderReceiversInConv(String conv, ArrayList<DPSUserId> receivers) {
        if (ImUtils.isTribe(conv)) {
            return true;
        }
        // 单聊cid中包含自己和所有接收者的id
        if (conv == null || !conv.contains(mDTImCore.getAliId()) || receivers == null || receivers.isEmpty()) {
            return false;
        }
        // One missing uid is enough to reject the whole receiver list.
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
        // Builds one page of a local content search: offset is the start index into the hits, at
        // most SEARCH_MAX_NUM hits come back, highlighting is off and only custom-content messages
        // are searched.
        AIMSearchChatContentParams searchChatContentParams = new AIMSearchChatContentParams();
        searchChatContentParams.keyword = keyword;
        searchChatContentParams.offset = Offset;
        searchChatContentParams.maxNum = SEARCH_MAX_NUM;
        searchChatContentParams.isAutoHighlight = false;
        ArrayList<AIMMsgContentType> msgContentTypes = new ArrayList<>();
        msgContentTypes.add(AIMMsgContentType.CONTENT_TYPE_CUSTOM);
        searchChatContentParams.supportMsgTypes = msgContentTypes;
        // An empty conv leaves cids unset, so the search covers all conversations.
        if (!TextUtils.isEmpty(conv)) {
            ArrayList<String> cids = new ArrayList<>();
            cids.add(conv);
            searchChatContentParams.cids = cids;
        }
        return searchChatContentParams;
    }

    /**
     * Creation time of the older edge of the last merged page, one value for the whole service
     * rather than per conversation. listNormalMessages pages older messages from it; null means no
     * page has been merged yet.
     */
    @Nullable
    private Long mFirstMessageTime;
    /**
     * Creation time of the newer edge of the last merged page; loadNewMessage lists forward from
     * it, or from -1 while it is still null.
     */
    @Nullable
    private Long mLastMessageTime;

    /**
     * Internal paging callback: onMessageResult receives the merged or converted list plus the
     * SDK's more-data flag, and onError receives the error code and text as strings.
     */
    public interface OnPaasMessageResultListener {
        void onMessageResult(ArrayList<ImMessage> imMsgList, boolean hasMore);
        void onError(String code, String errorMsg);
    }
    /**
     * Wall-clock time of the last typing command sent, zero until the first one; setInputStatus
     * compares the current time against it.
     */
    private long mLastTypingTime;
    /**
     * Formats receivers for tracking as index=uid pairs; a null entry or null uid gives an empty
     * uid. Example: [A, null] becomes "0=A;1=;". A null or empty list gives "receiversEmpty".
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

    /**
     * Looks up the own user through the engine for the ali id resolved from the target; resolving
     * may write the engine's id back into the target.
     */
    final ImUser getSelf(ImTarget imTarget) {
        return ImEngine.withAliId(getSelfAliId(imTarget)).getImContactService().getSelfUser();
    }

    private static void showSendFailureAndNotify(String tag, ImCallback callback, DPSError error, String traceId) {
        MessageUtils.showSendMessageFailTips(tag);
        if (callback != null) {
            callback.onError(new ImException(String.valueOf(error.getCode()), error.toString(), traceId), error.toString());
        }
    }

    /**
     * Set when a first-page result has already replaced the cached list during the current
     * request. realListMessage clears it before each request, so a second result of the same
     * request, such as local plus remote on chat open, merges instead of clearing again.
     */
    private boolean mHasOnDataClear;

    /**
     * Removes one cached copy of a deleted message, scanning from the newest end. Only the first
     * match is removed, and nothing happens when the conversation has no cached list.
     */
    private void deleteMessageInMemory(@NonNull ImMessage imMessage) {
        final List<ImMessage> cur = getCurrentMessages(imMessage.getConversationId());
        if (cur == null || cur.isEmpty()) {
            return;
        }
        for (int i = cur.size() - 1; i >= 0; i--) {
            final ImMessage mapMessage = cur.get(i);
            if (MessageUtils.sameImMessage(imMessage, mapMessage)) {
                cur.remove(mapMessage);
                return;
            }
        }
    }

    /**
     * Keyword of the latest searchMessages call; page callbacks compare against it and drop
     * results that belong to an older keyword.
     */
    private String mCurrentSearchKey = "";

    /**
     * Sends an image once compression has finished. The compressed file path falls back to the
     * preview path and then to the original path, so the message gets a local path whenever either
     * is set. Compression metadata is copied into the message extras before the message is built.
     */
    private void sendCompressedImageMessage(MediaAsset asset, final ImMsgInfo msgInfo, final ImTarget target, final MessageSendCallback sendCallback, MediaCompress compress) {
        if (TextUtils.isEmpty(compress.filePath)) {
            if (!TextUtils.isEmpty(compress.previewPath)) {
                compress.filePath = compress.previewPath;
            } else {
                // 使用原图做文件路径
                compress.filePath = asset.getOriginPath();
            }
        }
        // Must run before createImageMessage, which reads msgInfo.getExtra().
        MessageOssUtils.addMediaCompressToMsgInfoExt(msgInfo, compress);

        PaasImMessage paasImMessage = PaasMessageFactory.createImageMessage(getSelf(target), target,
                compress.filePath, compress.previewPath, compress.width, compress.height,
                compress.size, asset.getMimeType(), msgInfo.getExtra(), msgInfo.getLocalExtra());
        if (ImLog.debug()) {
            ImLog.dMsg(TAG, "doSendImageByOss onCompressed and sendMessage begin.");
        }

        // Start of the send timer; both outcomes report the elapsed milliseconds to sent tracking.
        final long time = SystemClock.elapsedRealtime();
        ImTracker.trackSendAssetsBefore(msgInfo, paasImMessage, target, time, false);
        // The callbacks report the message built here, not the object the SDK hands back.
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
     * Sends a video whose cover picture is ready: the asset's thumbnail path is the message's
     * preview.
     */
    private void sendVideoByOss(final ImTarget target, MediaAsset asset, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback) {
        sendOssVideoMessage(target, asset, msgInfo, sendCallback, asset.getThumbPath());
    }

    /**
     * Builds a video message from the asset with the given path as its preview, sends it, and
     * reports the outcome with the elapsed time to sendCallback and sent tracking.
     */
    private void sendOssVideoMessage(final ImTarget target, MediaAsset asset, final ImMsgInfo msgInfo, final MessageSendCallback sendCallback, String path) {
        final PaasImMessage paasImMessage = PaasMessageFactory.createVideoMessage(getSelf(target),
                target, path, asset.getOriginPath(), asset.getWidth(), asset.getHeight(),
                asset.getDuration(), asset.getFileSize(), 1, msgInfo.getExtra(), msgInfo.getLocalExtra());
        final long time = SystemClock.elapsedRealtime();

        // true marks this tracking record as a video; the image path passes false.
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


    private static void notifyMessageUpdate(List list, ImMessage message) {
        // 在副本上遍历，避免回调中修改监听列表
        final List<MessageChangeListener> copyList = new ArrayList<>(list);
        for (final MessageChangeListener listener: copyList) {
            listener.onMessageUpdate(message, 7);
        }
    }

    /**
     * Counts one upload-then-send of a file message, with its outcome; a failure carries its error
     * text.
     */
    final void monitorTrackSubmitMsg(String type, boolean success, MediaInfo info, ImMessage imMessage, String error) {
        // Tags the record with the dt channel; the file extension is added only when upload info
        // exists, and the error text only on failure.
        TrackMap trackMap = new TrackMap("imChannel", "dt").addMap("type", type).addMap("success", success);
        if (info != null) {
            trackMap.addMap("fileExt", info.getFileExt());
        }
        if (!success) {
            trackMap.addMap("error", error);
        }
        ImUtils.monitorUT("SubmitMsg", trackMap);
    }

    /**
     * Counts one send attempt by type. Messages flagged local are skipped; a null message is still
     * counted.
     */
    final void monitorTrackSendChat(String type, ImMessage imMessage) {
        // 本地消息不上报
        if (imMessage != null && imMessage.isLocalMsg()) {
            return;
        }
        ImUtils.monitorUT("SendChat", new TrackMap("imChannel", "dt").addMap("type", type));
    }

    /**
     * Returns true when the OSS sending pool reports the message's client id as cancelled, after
     * reporting error code "-1000" to the callback; callers stop the send on true.
     */
    @VisibleForTesting
    public boolean checkSendMediaCancel(ImMessage paasMessage, MessageSendCallback messageSendCallback) {
        OssMessageSendingPool pool = OssMessageSendingPool.getPool();
        // 异步发送线程被取消
        if (pool.checkPaasSendMediaCancel(paasMessage.getClientId())) {
            if (messageSendCallback != null) {
                // The cancel is reported as a send error, so the caller's error handling also
                // covers cancellation.
                messageSendCallback.onSendMsgError(paasMessage, new Throwable("Send Cancel"), "-1000");
            }
            return true;
        }
        return false;
    }

    /**
     * Volatile so the unsynchronized fast-path check in hookMsgService sees a value set on another
     * thread.
     */
    private volatile boolean isMsgServiceHooked = false;

    /**
     * hook消息服务，在消息发送前进行处理
     */
    private void hookMsgService() {
        // Double-checked locking: the volatile read skips the lock on the common path, and the
        // second check under the lock keeps two threads from installing the hook twice.
        if (isMsgServiceHooked) {
            return;
        }

        synchronized (this) {
            if (isMsgServiceHooked) {
                return;
            }

            // The module is looked up for the core's own ali id; if it is missing the flag stays
            // false, so the next send tries again.
            AIMModule aimModule = AIMModule.getModuleInstance(ImUtils.getDPSUserId(mDTImCore.getAliId()));
            if (aimModule != null) {
                final IDTMessageSendOpenPoint messageSendOpenPoint = new DTMessageSendOpenPointImpl();
                // Only the pre-send stage is enabled; the query and receive stages hand the
                // message lists back unchanged.
                aimModule.setMsgServiceHook(new AIMMsgServiceHook() {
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
                        // Gives the send open point a non-null local extension map to write into;
                        // a null message is passed through as is.
                        if (message != null) {
                            if (message.localExtension == null) {
                                message.localExtension = new HashMap<>();
                            }
                        }
                        messageSendOpenPoint.processBeforeSendRemote(message, listener);
                    }
                });
                // Set only after the hook is installed, and inside the lock.
                isMsgServiceHooked = true;
            } else {
                // Debug runtime builds fail fast; other builds report a monitor event and carry on
                // without a hook.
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
     * Checks that an outgoing message carries client info for this app. Local messages and
     * messages without a send body pass. A missing extension is replaced with a default built from
     * trackFrom and fails; empty client info is set from the scene version and fails. Otherwise it
     * passes when client info contains "Android_S", or "Android_A" on the buyer app. The caller
     * only logs and tracks a failure, and the send goes on.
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
            sendMessage.extension = MessageUtils.buildMsgExtInfoDefault(trackFrom).toMap();
            return false;
        }
        IcbuMessageExtraInfo messageExtraInfo = IcbuMessageExtraInfo.newInstance(extMap);
        // The entrance source is filled from trackFrom only when the extension has none yet.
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

    /**
     * Makes sure the target names the own ali id, filling it from getSelfAliId when empty. Debug
     * builds throw on a null target or when no own id can be resolved; other builds continue, and
     * a null target is only replaced inside this method.
     */
    @VisibleForTesting
    public void checkTargetThenCorrect(ImTarget target) {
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
        if (TextUtils.isEmpty(target.getSelfAliId())) {
            target.setSelfAliId(aliId);
        }
    }

    /**
     * Copies the two trace keys ttft_traceId and ttft_spanId from trackExt into trackMap when they
     * are present and non-empty. Other keys are ignored; a null trackMap or an empty trackExt
     * changes nothing.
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
        onMessageResultListener.onMessageResult(PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), messages), hasMore);
    }

    /**
     * Converts SDK hits into search models for the keyword. The loop runs over a copy, so later
     * additions to the caller's list do not disturb it; messages that text search does not support
     * and failed conversions are skipped. An empty keyword or input gives an empty list.
     */
    @VisibleForTesting
    public ArrayList<ImSearchMessageModel> convertToSearchModel(String keyword, List<AIMMessage> simpleMessages) {
        ArrayList<ImSearchMessageModel> models = new ArrayList<>();
        if (TextUtils.isEmpty(keyword) || simpleMessages == null || simpleMessages.isEmpty()) {
            return models;
        }
        List<AIMMessage> inputMsgList = new ArrayList<>(simpleMessages);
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

    /**
     * Merges one page of SDK messages into the conversation cache and posts the whole cached list
     * to callBack on the main thread. fetchType 1 means older messages, which are prepended; 0
     * means newer ones, which are appended. forward marks a first page, and loadMore is passed
     * through as the more-data flag.
     */
    @VisibleForTesting
    public void dealMessages(String cId, ArrayList<AIMMessage> messages, @FetchType int fetchType,boolean forward, final OnPaasMessageResultListener callBack,boolean loadMore ,boolean isError){

        // On error the callback gets a null list, not an error.
        if(isError){
            if(callBack != null){
                mUiHandler.post(()->callBack.onMessageResult(null,loadMore));
            }
            return;
        }

        // -1 for a null page, so null and empty both take the no-data branch.
        int messagesSize = messages != null ? messages.size() :-1;

        ArrayList<ImMessage> oldMessages = mMessagesListMap.get(cId);
        ArrayList<ImMessage> listNewAdded;

        // Works on a copy of the cached list and swaps the map entry only at the end, so readers
        // never see a half-merged list.
        listNewAdded = oldMessages != null ?new ArrayList<>(oldMessages):new ArrayList<>(20);

        // No data: the existing cached list, which may be null, is posted unchanged and the page
        // edges stay as they were.
        if(messagesSize <= 0){//云端没数据了

            if (callBack != null) {
                mUiHandler.post(() -> callBack.onMessageResult(oldMessages,loadMore));
            }
            return;
        }
        // Updates the page edges, taking the first element as the older edge and the last as the
        // newer one. An older page always moves mFirstMessageTime, a newer page always moves
        // mLastMessageTime, and a first page sets both. Example: an older first page with
        // createdAt 100 to 500 sets first=100 and last=500.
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

        // The first first-page result of a request drops the previously cached messages and
        // empties the sending pool, so reopening a chat starts from the fresh page;
        // mHasOnDataClear keeps a second result of the same request from clearing again.
        if (forward && listNewAdded.size() > 0 && !mHasOnDataClear) {
            listNewAdded.clear();
            mHasOnDataClear = true;
            mSendingPool.clearPool();
        }

        // With an empty cache the page is taken as it is, without duplicate filtering.
        if (listNewAdded.isEmpty()) {
            // 第一次拉取
            listNewAdded.addAll(pageListMessages);
        } else if (fetchType == 0) {
            // Newer page: only messages not already cached are appended at the end.
            List<ImMessage> pageListFilteredNext = MessageUtils.removeDuplicateNext(listNewAdded, pageListMessages);
            if (pageListFilteredNext.size() > 0) {
                listNewAdded.addAll(pageListFilteredNext);
            }
        } else {
            // Older page: unseen messages are inserted at the front, keeping older messages first.
            List<ImMessage> pageListFilteredPre = MessageUtils.removeDuplicatePrevious(listNewAdded, pageListMessages);
            if (pageListFilteredPre.size() > 0) {
                listNewAdded.addAll(0, pageListFilteredPre);
            }
        }
        // Replaces the cache entry with the merged copy.
        mMessagesListMap.put(cId, listNewAdded);
        if (callBack != null) {
            mUiHandler.post(() -> callBack.onMessageResult(listNewAdded,loadMore));
        }
    }

    /**
     * Maps an SDK send error to a user-facing tip and reports it. The two codes checked here get
     * the conversation-status text and the tip key SendMsgFailByConvStatus; any other error uses
     * its reason as the tip key and looks up a string resource for it. The callback is posted to
     * the main thread, and a monitor event records the error and tip.
     */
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
        // An empty looked-up text is tracked as the NoValue event, so missing resource strings can
        // be told apart.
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

    /**
     * Success path for forwards, where the SDK returns no message: sets the given server and
     * client ids on the message and posts it to the callback on the main thread.
     */
    @VisibleForTesting
    public void dealSendSuccess(PaasImMessage sendResutlIm, String clientId, String messageId,ImCallback<ImMessage> callBack ,@Nullable TrackFrom trackFrom){
        if(ImLog.debug()){
            ImLog.dMsg("ImMessageServiceDT","dealSendSuccess ."
                    +"clientId="+clientId+",msgId="+messageId+",sendStatus="+ sendResutlIm.getSendStatus().name());
        }
        sendResutlIm.setId(messageId);
        sendResutlIm.setClientId(clientId);
        if(callBack != null){
            mUiHandler.post(() -> callBack.onSuccess(sendResutlIm));
        }
        ImUtils.monitorUT("ImDealSendSuccessMonitor",new TrackMap("localId",clientId).addMap("msgId",messageId).addMap(trackFrom));
    }

    /**
     * Deletes one message. With a server id the SDK deletes it by that id; without one the message
     * is deleted from the local store by client id. On success the cached copy is removed and the
     * callback gets the original message. A missing SDK service reports error -1. message must not
     * be null, since it is read before any check.
     */
    @Override
    public void deleteMessage(final ImMessage message, final ImCallback callback) {
        final TrackMap monitorTrackMap = new TrackMap("selfAliId",mDTImCore.getAliId()).addMap("businessLine", "msg")
                .addMap("operateType", "delete").addMap("isLocal", message.isLocalMsg()).addMap("cId",message.getConversationId());

        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "deleteMessage error"), "deleteMsg msgService is null");
            }
            ImTracker.monitorFullTraceFail("IMBizPaasMsgDeleteMsg",monitorTrackMap, String.valueOf(-1), "deleteMsg msgService is null");
            return;
        }
        final ArrayList<String> msgList = new ArrayList<>();
        String serverId = message.getId();
        if (!TextUtils.isEmpty(serverId)) {
            monitorTrackMap.addMap("businessId",serverId);
            msgList.add(serverId);
            msgService.deleteMessage(message.getConversationId(), msgList, new AIMMsgDeleteMsgListener() {
                @Override
                public void onSuccess() {
                    // The cached copy goes before the callback, so a refresh triggered by the
                    // callback no longer shows the message.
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
                        callback.onError(new ImException(dpsError.code, msg), msg);
                    }
                    ImTracker.monitorFullTraceFail("IMBizPaasMsgDeleteMsg",monitorTrackMap, String.valueOf(dpsError.code), msg);

                }
            });
        } else {
            String clientId = message.getClientId();
            msgList.add(clientId);
            monitorTrackMap.addMap("businessId",clientId);
            // The local-store path is used for messages that never got a server id.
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

    /**
     * Sends a voice message in AMR format. It makes sure trackFrom and its span context exist so
     * later tracking nodes have somewhere to write, marks the sub type as voice, and reports each
     * outcome to sendCallback, sent tracking, a click event and SendChat counting.
     */
    @VisibleForTesting
    public void doSendAudio(MediaAsset mediaAsset, ImTarget target, @NonNull ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }
        // The span context map is later read by addTrackInfo2Map and handed to the SDK on resend,
        // so it must not be null.
        if(trackFrom.getSpanContext() == null){
            trackFrom.setSpanContext(new HashMap<>());
        }
        imMsgInfo.setSubBizType("voice");

        final ImUser self = getSelf(target);
        final long startTime = SystemClock.elapsedRealtime();
        final ImMessage imMessage = PaasMessageFactory
                .createAudioMessage(self, target, mediaAsset.getFilePath(), mediaAsset.getPlayTime(), mediaAsset.getFileSize(), "amr", imMsgInfo.getExtra());
        // Success and failure both measure time from the message build, so the recorded cost
        // includes the whole send.
        ImCallback<ImMessage> imCallback = new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage successMessage) {
                long dur = SystemClock.elapsedRealtime() - startTime;
                if (sendCallback != null) {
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

    /**
     * Sends a file in two stages. A local placeholder message carrying the file details in its
     * extras is first stored through sendLocalMessage. Once stored it is registered in the OSS
     * sending pool, checked for cancellation, and then uploaded and sent by sendFileMsgByOss. If
     * storing fails, the placeholder leaves the pool and sendCallback is not called.
     */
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

        // These extras let the chat show name, icon, size and path of the file before the upload
        // finishes.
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
                // Registered in the pool before the cancel check, which looks the message up by
                // its client id.
                OssMessageSendingPool.getPool().addOssLocalMsgSending(localImMessage);
                if (checkSendMediaCancel(localImMessage, sendCallback)) {
                    return;
                }
                // The asset's MIME type is passed as the upload biz type.
                sendFileMsgByOss(target, asset, localImMessage, asset.getMimeType(), imMsgInfo, sendCallback);
            }

            @Override
            public void onError(Throwable throwable, String s) {
                OssMessageSendingPool.getPool().removeOssLocalMsgSending(localImMessage);
            }
        };
        sendLocalMessage(localImMessage, imCallback,imMsgInfo.getTrackFrom());
    }

    /**
     * Compresses the image first; the send continues in MediaCompressSendCallback, which is given
     * this service, the asset, the message info, the target and the callback. trackFrom and its
     * span context are set up before the asynchronous step.
     */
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
        ImVideoCompressUtils.compressImage(new ImVideoCompressUtils.CompressObject(asset.getOriginPath()), asset.isDeleteAfterSend(), isOriginal, compressCallBack);
    }

    /**
     * Builds and sends a text message. Scene extras and input translation info are added to the
     * extra before the message is built, and the local flag is copied from msgInfo. SendChat is
     * counted before sending; the outcome goes to sendCallback and sent tracking with the elapsed
     * time.
     */
    @VisibleForTesting
    public void doSendTextMessage(String text, ImTarget target, @NonNull ImMsgInfo imMsgInfo, final MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        if(trackFrom == null){
            trackFrom = new TrackFrom();
            imMsgInfo.setTrackFrom(trackFrom);
        }
        IcbuMessageExtraInfo extra = imMsgInfo.getExtra();
        // addMsgSceneExtra returns the extra to use; the returned object, not the original, goes
        // into the message.
        extra = HermesAtmUtils.addMsgSceneExtra(extra,imMsgInfo);
        final ImUser self = getSelf(target);

        HermesUtils.setInputTranslateInfoToMsgExt(extra,imMsgInfo);

        final ImMessage imMessage = PaasMessageFactory.createTextMessage(self, target, text, extra,imMsgInfo.getLocalExtra());
        imMessage.setLocalMsg(imMsgInfo.isLocal());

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

    /**
     * Sends a video after two checks: a null original path, or a path that does not exist, is
     * reported to sendCallback with a null message and nothing is sent. A thumbnail is then
     * created asynchronously, and its path becomes the video's preview.
     */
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

        // The send runs inside the thumbnail callback, so sendVideoByOss reads the thumbnail path
        // just set on the asset.
        ImVideoCompressUtils.createVideoThumbnailPath(originalPath, (thumbPath) -> {
                    asset.setThumbPath(thumbPath);
                    sendVideoByOss(target, asset, imMsgInfo, sendCallback);
        });
    }

    /**
     * Forwards a stored message by server id: builds a forward request from the source
     * conversation to the target conversation with the target's receivers, attaches it to the
     * message and sends it through the forward branch. The target's conversation id must already
     * be set.
     */
    @VisibleForTesting
    public void forwardMessageInner(PaasImMessage imMessage,ImTarget target, ImCallback<ImMessage> imCallback,@NonNull TrackFrom trackFrom) {
        checkTargetThenCorrect(target);

        ArrayList<String> messageIds = new ArrayList<>(1);
        messageIds.add(imMessage.getId());

        final ArrayList<String> receivers = MessageFactory.buildReceivers(target);
        imMessage.setSendForwardMessage(DTSendMessageBuilder.createForwardMessage(imMessage.getConversationId(), target.conversationId, messageIds,receivers));
        // reSend true keeps sendMessageAsNewOrResendMessage off its resend branch, and the
        // attached forward body selects the forward branch.
        sendMessageAsNewOrResendMessage(imMessage, imCallback,true,false,trackFrom);

    }

    /**
     * Forwards a message to a target. With a conversation id the forward starts at once. Without
     * one a conversation is created first, its id and, if missing, its chat token are copied into
     * the target, and then the forward runs. The source must be a PaasImMessage.
     */
    @Override
    public void forwardMessageWithCallback(final ImMessage source,
                                           final ImTarget target,
                                           @Nullable final ImCallback<ImMessage> callback,
                                           @Nullable TrackFrom from) {
        final TrackFrom finalTrackFrom = TrackFrom.createOrAddNode(from, "forwardMessage");
        if (ImUtils.hasCId(target.conversationId)) {
            MessageFactory.checkAliIdBelongInSingleCId(target);
            final PaasImMessage paasImMessage = (PaasImMessage) source;
            // A message that still holds its own send body is sent again as a new message instead
            // of being forwarded by id.
            if (paasImMessage.getSendMessage() != null) {
                sendMessageAsNewOrResendMessage(source, callback, true, false, finalTrackFrom);
                return;
            }
            forwardMessageInner(paasImMessage, target, callback, finalTrackFrom);
            return;
        }
        // Creating a conversation needs the conversation service; without it the callback gets
        // error -1 synchronously.
        if (mDTImCore.getConvService() == null) {
            if (callback != null) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append("forwardMessage convService null").append(". aliId=").append(mDTImCore.getAliId())
                        .append(",trackFrom=" + finalTrackFrom);
                Exception exception = new ImException(-1, errorMsg.toString());
                callback.onError(exception, errorMsg.toString());
            }
            ImUtils.monitorUT("ImForwardMessageMonitor", new TrackMap(finalTrackFrom));
            return;
        }
        final ChatCoreParam chatCoreParam = new ChatCoreParam.Builder().selfAliId(mDTImCore.getAliId())
                                                                       .targetAliId(target.aliId)
                                                                       .chatToken(target.chatToken)
                                                                       .fromPage(finalTrackFrom.getFromPage())
                                                                       .fromBizType(finalTrackFrom.from()).build();
        ImEngine.withAliId(mDTImCore.getAliId()).getImConversationService().createConversation(chatCoreParam, new ImCallback<ImConversation>() {
            @Override
            public void onSuccess(@Nullable ImConversation imConversation) {
                if (null != imConversation) {
                    target.conversationId = imConversation.getId();
                    // An existing chat token on the target is kept; only a missing one is taken
                    // from the new conversation.
                    if (!ImUtils.hasChatToken(target.chatToken)) {
                        target.chatToken = ChatTokenConfig.getChatTokenByConversation(imConversation);
                    }
                    forwardMessageInner((PaasImMessage) source, target, callback, finalTrackFrom);
                } else {
                    if (callback != null) {
                        mUiHandler.post(() -> callback.onError(new ImException(-1, "createConversation null"), "createConversation null"));
                    }
                }
            }

            @Override
            public void onError(Throwable error, String errorMessage) {
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "listConversationByIdentifiers onError: " + errorMessage);
                }
                if (callback != null) {
                    mUiHandler.post(() -> callback.onError(new ImException(-1, errorMessage), errorMessage));
                }
                ImUtils.monitorUT("ImForwardMessageMonitor",
                        new TrackMap("err", "forwardMsg createConv " + errorMessage).addMap(finalTrackFrom));
            }
        }, finalTrackFrom);
    }

    /**
     * Finds a cached message by server id, newest first, over a copy of the list so concurrent
     * appends do not disturb the scan. A null cId throws in debug builds and returns null
     * otherwise; a null messageId never matches.
     */
    @Override
    @Nullable
    public ImMessage getMessage(final String messageId, final String cId) {
        if (cId == null) {
            final String errMsg = "getMessage cId null. messageId=" + messageId;
            if (ImDebug.debug()) {
                throw new IllegalArgumentException(errMsg);
            }
            ImUtils.monitorUT("ImGetMsgMonitor", new TrackMap("err", "cId is null"));
            return null;
        }

        final ArrayList<ImMessage> messages = getCurrentMessages(cId);
        if (null != messages && !messages.isEmpty()) {
            final ArrayList<ImMessage> copyMessages = new ArrayList<>(messages);
            for (int i = copyMessages.size() - 1; i >= 0; i--) {
                final ImMessage message = copyMessages.get(i);
                if (null != messageId && null != message && messageId.equals(message.getId())) {
                    return message;
                }
            }
        }
        return null;
    }

    /**
     * Finds a cached message, newest first. When both server ids are set they are compared; when
     * either is empty the client ids are compared instead. The SDK is not asked.
     */
    @VisibleForTesting
    public ImMessage getMessageFromMemory(final String messageId, final String clientId, final String cId) {
        final ArrayList<ImMessage> messages = getCurrentMessages(cId);
        if (null != messages && messages.size() > 0) {
            ArrayList<ImMessage> copyMsgList = new ArrayList<>(messages);
            for (int i = copyMsgList.size() - 1; i >= 0; i--) {
                final ImMessage message = copyMsgList.get(i);
                if (null != message) {
                    if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(message.getId())) {
                        if (TextUtils.isEmpty(clientId) && TextUtils.isEmpty(message.getClientId())) {
                            return message;
                        } else if (!TextUtils.isEmpty(clientId) && clientId.equals(message.getClientId())) {
                            return message;
                        }
                    } else if (!TextUtils.isEmpty(messageId) && messageId.equals(message.getId())) {
                        return message;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resolves the own ali id in order: the target's self ali id, then the id mapped from its self
     * login id, then the engine's ali id, which is also written back into the target. Example: a
     * target with only a login id that maps to nothing ends up with the engine's id.
     */
    @VisibleForTesting
    public String getSelfAliId(final ImTarget target) {
        String selfAliId = null;
        if (null != target) {
            selfAliId = target.getSelfAliId();
        }
        if (!TextUtils.isEmpty(selfAliId)) {
            return selfAliId;
        }

        String loginId = null;
        if (null != target) {
            loginId = target.getSelfLoginId();
        }
        if (null != loginId) {
            selfAliId = ImIdHelper.getInstance().aliIdBySelfLoginId(loginId);
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = mImEngine.getAliId();
            if (null != target) {
                target.setSelfAliId(selfAliId);
            }
        }
        return selfAliId;
    }

    /**
     * Lists messages for a conversation. A special message time of zero or less means normal
     * paging; a positive one means jumping to a searched message. A missing SDK service posts an
     * error to the main thread and records a core error. anchor must not be null.
     */
    @VisibleForTesting
    public void listMessages(final String cId, final MessageAnchor anchor, @FetchType
            final int fetchType, final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom from) {
        // The default TrackFrom is named after this method, so tracking records still show the
        // entry point.
        from = from == null ? new TrackFrom("listMessages") : from;
        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (null == msgService) {
            final String errMsg = "listMessages msgService null. cId=" + cId + ",imCoreId=" + mDTImCore.getAliId()
                    + ",engineId=" + mImEngine.getAliId() + ",trackFrom=" + from;
            if (callback != null) {
                mUiHandler.post(() -> callback.onError(new IllegalArgumentException("msgService is null"), errMsg));
            }

            ImLog.tlogMsg("ImMessageServiceDT", errMsg);
            ImTracker.trackImCoreError("msg", "listMsg", "-1", errMsg,
                    new TrackMap("error", errMsg)
                            .addMap(from)
                            .addMap("imCoreId", mDTImCore.getAliId())
                            .addMap("engineId", mImEngine.getAliId()));
            return;
        }
        if (anchor.getSpecialMsgTime() <= 0) {
            listNormalMessages(cId, msgService, anchor, fetchType, callback, from);
        } else {
            listSearchMessages(cId, msgService, anchor, callback, from);
        }
    }

    /**
     * Lists messages newer than anchorTime. Offline only the local store is read; online the SDK
     * list call is used. Results are merged through dealMessages as fetchType 0, and both outcomes
     * are timed from the call for load tracking.
     */
    @VisibleForTesting
    public void listNextMessage(final AIMMsgService aimService, final String cid, final long anchorTime, final boolean fromStart,
                                final int count, final OnPaasMessageResultListener listener, @NonNull final TrackFrom from) {
        final long beginTime = SystemClock.elapsedRealtime();
        AIMMsgListMsgThreadPoolWrapper listNextMsgListener = new AIMMsgListMsgThreadPoolWrapper(new AIMMsgListNextMsgsListener() {
            @Override
            public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                long bizBegin = SystemClock.elapsedRealtime();
                // fromStart is the forward flag that may reset the cached list.
                dealMessages(cid, msgList, 0, fromStart, listener, hasMore, false);
                long end = SystemClock.elapsedRealtime();
                long spend = (end - beginTime);
                trackImLoadMsg("listNextMessage onSuccess. bizTime=" + (end - bizBegin), spend, cid, msgList.size(), null, from);
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error) {
                long end = SystemClock.elapsedRealtime();
                long spend = (end - beginTime);
                listener.onError("" + error.code, error.toString());
                trackImLoadMsg("listNextMessage onFailure. ", spend, cid, -1, error.toString(), from);

            }
        });
        if (!ImNetworkUtil.isNetworkConnected()) {
            aimService.listNextLocalMsgs(cid, anchorTime, count, listNextMsgListener);
        } else {
            aimService.listNextMsgs(cid, anchorTime, count, listNextMsgListener);
        }

    }

    /**
     * Lists messages after anchorTime for sync callers without touching the cache. The callback
     * gets the more-data flag, the creation time of the first returned message as the new anchor
     * (-1 when none) and the raw SDK list. A missing SDK service only records a monitor event, and
     * the callback is never called.
     */
    @Override
    public void listNextMessagesForSyncRemote(String cid, long anchorTime, int count, final ImListMessageCallback callback, @NonNull final TrackFrom from) {
        final AIMMsgService aimService = mDTImCore.getMsgService();
        if (null == aimService) {
            String errMsg = "listNextMessagesForSyncRemote msgService is null. cId=" + cid + ",aliId=" + mDTImCore.getAliId();
            ImUtils.monitorUT("ImListNextMessagesForSyncRemoteMonitor", new TrackMap("err", errMsg).addMap(from));
            return;
        }
        AIMMsgListMsgThreadPoolWrapper listPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(
                new AIMMsgListPreviousMsgsListener() {
                    @Override
                    public void onSuccess(ArrayList<AIMMessage> msgList, boolean hasMore) {
                        if (null != callback) {
                            long anchorTime = -1;
                            if (null != msgList && msgList.size() > 0) {
                                AIMMessage msg = msgList.get(0);
                                anchorTime = msg.getCreatedAt();
                            }
                            callback.onSuccess(hasMore, anchorTime, msgList);
                        }
                        int size = msgList != null ? msgList.size() : -1;
                        trackListMsgsForOthers("listNextMessagesForSyncRemote onSuccess. ", cid, size, null, from);
                    }

                    @Override
                    public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error) {
                        if (callback != null) {
                            callback.onError(null, String.valueOf(error));
                        }

                        trackListMsgsForOthers("listNextMessagesForSyncRemote onFailure. ", cid, -1, error.toString(), from);
                    }
                });

        aimService.listNextMsgs(cid, anchorTime, count, listPreviousMsgListener);
    }

    /**
     * Paging entry that chooses a first page when no page edge is known yet or the anchor index is
     * zero, listing 20 messages from the newest end (-1) or from mFirstMessageTime. Results and
     * errors are adapted to the ImCallback; errors are also recorded as core errors.
     */
    @VisibleForTesting
    public void listNormalMessages(final String cId, final AIMMsgService msgService, final MessageAnchor anchor,
                                   @FetchType final int fetchType,
                                   final ImCallback<ArrayList<ImMessage>> callback, @NonNull final TrackFrom from) {
        boolean fromStart = (mFirstMessageTime == null) || (anchor.getIndex() == 0);
        final OnPaasMessageResultListener resultListener = new OnPaasMessageResultListener() {
            @Override
            public void onError(String errorCode, String errorMessage) {
                final String detail = errorCode + "," + errorMessage + "," + from;
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "listNormalMessages onError. " + "errCode=" + errorCode + ",errMsg=" + errorMessage + ",trackFrom=" + from);
                }

                if (null != callback) {
                    callback.onError(new RuntimeException(errorCode), detail);
                }
                ImTracker.trackImCoreError("msg", "listNormalMsg", errorCode, detail,
                        new TrackMap(from).addMap("selfAliId", mDTImCore.getAliId()));
            }

            @Override
            public void onMessageResult(ArrayList<ImMessage> messageList, boolean haveMoreMessage) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "listNormalMessages onMessageResult. HasMore=" + haveMoreMessage
                            + ",trackFrom=" + from + ",MessagesSize=" + (messageList != null ? messageList.size() : -1));
                }
                if (null != callback) {
                    callback.onSuccess(messageList);
                }
            }
        };

        // The direction is the caller's fetchType. Example: mFirstMessageTime 1000, anchor index 1
        // and fetchType 1 list 20 older messages from 1000.
        realListMessage(msgService, cId, fromStart ? -1 : mFirstMessageTime, fromStart, 20, fetchType, resultListener, from);
    }

    /**
     * Lists messages older than anchorTime and merges them through handlerListPreviousMsgSuccess.
     * Offline only the local store is read. Online, a chat opened with the local-first flag also
     * queries the local store in parallel, so the merge can run twice for one request; a remote
     * failure goes to the listener, while a local failure is only tracked.
     */
    @VisibleForTesting
    public void listPreviousMessage(AIMMsgService aimService, final String cid, final long anchorTime, final boolean fromStart,
                                    final int count, final OnPaasMessageResultListener listener, @NonNull final TrackFrom from) {
        final long beginTime = SystemClock.elapsedRealtime();

        AIMMsgListMsgThreadPoolWrapper listPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                handlerListPreviousMsgSuccess(cid, fromStart, listener, msgList, hasMore, beginTime, from);
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error) {
                long end = SystemClock.elapsedRealtime();
                long spend = (end - beginTime);
                listener.onError("" + error.code, error.toString());
                trackImLoadMsg("listPreviousMessage onFailure. ", spend, cid, -1, error.toString(), from);
            }
        });

        AIMMsgListMsgThreadPoolWrapper queryLocalPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(
            new AIMMsgListLocalMsgsListener() {
                @Override
                public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                    handlerListPreviousMsgSuccess(cid, fromStart, listener, msgList, hasMore, beginTime, from);
                }

                @Override
                public void onFailure(DPSError error) {
                    long end = SystemClock.elapsedRealtime();
                    long spend = (end - beginTime);
                    trackImLoadMsg("listPreviousMessagesForLocalParalle onFailure. ", spend, cid, -1, error.toString(), from);
                }
            });

        // SaPlatformByBizId callers get double the page, for example 20 becomes 40.
        int listMessageCount = count;
        if ("SaPlatformByBizId".equals(from.from())) {
            listMessageCount = listMessageCount * 2;
        }

        if (!ImNetworkUtil.isNetworkConnected()) {
            // Offline reads reuse the remote listener, so their errors reach the listener as
            // remote errors would.
            aimService.listPreviousLocalMsgs(cid, anchorTime, listMessageCount, listPreviousMsgListener);
        } else {
            // 首次打开聊天时，同时查询本地消息
            if ("ChatOnCreate".equals(from.from()) && ImAbUtils.chatLoadLocalWhenFirst()) {
                aimService.listPreviousLocalMsgs(cid, anchorTime, listMessageCount, queryLocalPreviousMsgListener);
            }
            aimService.listPreviousMsgs(cid, anchorTime, listMessageCount, listPreviousMsgListener);

        }
    }


    /**
     * Lists the newest count messages without merging them into the cache or moving the page
     * edges; results and errors are posted to the main thread. A missing SDK service only records
     * a monitor event.
     */
    @Override
    public void listPreviousMessagePure(final String cId, final int count, @Nullable final OnPaasMessageResultListener listener, @NonNull final TrackFrom from) {
        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (null == msgService) {
            String errMsg = "listPreviousMessagePure msgService is null. cId=" + cId + ",aliId=" + mDTImCore.getAliId();
            ImUtils.monitorUT("ImListPreviousMessagePureMonitor", new TrackMap("err", errMsg).addMap(from));
            return;
        }
        final AIMMsgListPreviousMsgsListener rowListener = new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(ArrayList<AIMMessage> arrayList, boolean b) {
                if (listener != null) {
                    final ArrayList<ImMessage> messages = PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), arrayList);
                    mUiHandler.post(() -> listener.onMessageResult(messages, b));
                }

                int size = arrayList != null ? arrayList.size(): -1;
                trackListMsgsForOthers("listPreviousMessagePure onSuccess. ", cId, size, null, from);
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayLists, DPSError error) {
                if (listener != null) {
                    mUiHandler.post(() -> listener.onError(String.valueOf(error.code), error.toString()));
                }
                trackListMsgsForOthers("listPreviousMessagePure onFailure. ", cId, -1, error.toString(), from);
            }
        };
        AIMMsgListMsgThreadPoolWrapper  listener1 = new AIMMsgListMsgThreadPoolWrapper (rowListener);
        final int listMessageCount = count;
        // Anchor -1 starts at the newest end in both the offline and online calls.
        if (!ImNetworkUtil.isNetworkConnected()) {
            msgService.listPreviousLocalMsgs(cId, -1, listMessageCount, listener1);
        } else {
            msgService.listPreviousMsgs(cId, -1, listMessageCount, listener1);
        }
    }

    /**
     * Older-direction twin of the next-direction sync call. The anchor handed back is the creation
     * time of the first returned message, -1 when empty, and the callback is not posted to the
     * main thread.
     */
    @Override
    public void listPreviousMessagesForSyncRemote(String cid, long anchorTime, int count, final ImListMessageCallback callback, @NonNull final TrackFrom from) {
        final AIMMsgService aimService = mDTImCore.getMsgService();
        if (null == aimService) {
            String errMsg = "listPreviousMessagesForSyncRemote msgService is null. cId=" + cid + ",aliId=" + mDTImCore.getAliId();
            ImUtils.monitorUT("ImListPreviousMessagesForSyncRemoteMonitor", new TrackMap("err", errMsg).addMap(from));
            return;
        }
        AIMMsgListMsgThreadPoolWrapper listPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(ArrayList<AIMMessage> msgList, boolean hasMore) {
                if (null != callback) {
                    long anchorTime = -1;
                    if (null != msgList && msgList.size() > 0) {
                        AIMMessage msg = msgList.get(0);
                        anchorTime = msg.getCreatedAt();
                    }
                    callback.onSuccess(hasMore, anchorTime, msgList);
                }

                int size = msgList != null ? msgList.size() : -1;
                trackListMsgsForOthers("listPreviousMessagesForSyncRemote onSuccess. ", cid, size, null, from);
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error) {
                if (callback != null) {
                    callback.onError(null, String.valueOf(error));
                }

                trackListMsgsForOthers("listPreviousMessagesForSyncRemote onFailure. ", cid, -1, error.toString(), from);
            }
        });

        aimService.listPreviousMsgs(cid, anchorTime, count, listPreviousMsgListener);
    }

    /**
     * Tells a conversation's listeners about extension changes, posting one main-thread task per
     * matching message with a single-element list built by convertExtUpdatedSimpleMessage.
     * Messages of other conversations are skipped, and nothing happens without listeners.
     */
    public void notifyUpdateMessagesExt(@NonNull String conversationId, @NonNull ArrayList<AIMMessage> updateReadMessage) {
        List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
        if (listeners == null || listeners.isEmpty()) {
            return;
        }
        for (AIMMessage aimMessage : updateReadMessage) {
            if (!TextUtils.equals(conversationId, aimMessage.getCid())) {
                continue;
            }
            final ImMessage imMessage = convertExtUpdatedSimpleMessage(aimMessage);
            mUiHandler.post(() -> {
                for (MessageChangeListener listener : listeners) {
                    listener.onUpdateMsgsExt(Collections.singletonList(imMessage));
                }
            });
        }
    }

    /**
     * Handles messages added by remote sync the way push does: for each conversation with
     * listeners, its normal messages are converted and appended to its cached list, creating one
     * if needed. Every listener then gets the whole live list plus a trigger message.
     */
    @Override
    public void onMsgAddedBySyncRemote(List<AIMMessage> aimMsgList) {
        if (aimMsgList == null || aimMsgList.size() == 0) return;
        if (ImLog.debug()) {
            StringBuilder logStr = new StringBuilder("ImMessageServiceDT");
            for (AIMMessage message : aimMsgList) {
                logStr.append(" sender=").append(message.sender.uid).append(",bizText=").append(message.bizInfo.bizText);
            }
            ImLog.dMsg("ImMessageServiceDT", "onMsgAdded " + logStr);
        }
        for (final String conversationId : mMessageUpdateListenerMap.keySet()) {
            final List<AIMMessage> messages = new ArrayList<>(aimMsgList.size());
            for (AIMMessage message : aimMsgList) {
                if (ImUtils.isNormalMsg(message) && conversationId.equals(message.getCid())) {
                    messages.add(message);
                }
            }
            if (messages.isEmpty()) continue;
            ArrayList<ImMessage> messagesList = getCurrentMessages(conversationId);
            if (messagesList == null) {
                messagesList = new ArrayList<>();
                mMessagesListMap.put(conversationId, messagesList);
            }
            for (AIMMessage message : messages) {
                ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(),
                        message, PaasMessageUtils.buildSendUserFromMessage(mDTImCore.getAliId(), message));
                // The push listener locks the same object when appending, so the two paths do not
                // add to a list at the same time.
                synchronized (mMessagesListMap) {
                    messagesList.add(imMessage);
                }
            }
            List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
            if (listeners == null || listeners.isEmpty()) continue;
            List<MessageChangeListener> listenerTemp = new ArrayList<>(listeners);
            for (MessageChangeListener listener : listenerTemp) {
                // The trigger message is built from the first message of the whole incoming batch.
                ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMsgList.get(0));
                final ArrayList<ImMessage> finalMessagesList = messagesList;
                // The listener receives the live cached list, not a copy.
                mUiHandler.post(() -> listener.onAddMsgsBySyncRemote(conversationId, finalMessagesList, imMessage));
            }
        }
    }

    /**
     * Jumps to a searched message in two steps. First it lists 10 messages older than one second
     * before the target time, as a first page; then it lists 20 newer messages from the first of
     * those and returns that list. Example: target time 50000 gives cursor 49000; if the first
     * page starts at 48200, the second call lists forward from 48200.
     */
    @VisibleForTesting
    public void listSearchMessages(final String cId, final AIMMsgService msgService, MessageAnchor anchor,
                                   final ImCallback<ArrayList<ImMessage>> callback, @NonNull final TrackFrom trackFrom) {
        // A zero time maps to -1, the newest end.
        final long finalCursor =anchor.getSpecialMsgTime() == 0? -1:anchor.getSpecialMsgTime()-1000;
        realListMessage(msgService, cId, finalCursor, true, 10, 1, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> imMessages, boolean hasMore) {
                long cursor = finalCursor;
                // With a null or empty first result the second call starts from the first cursor.
                if (imMessages != null && !imMessages.isEmpty()) {
                    cursor = imMessages.get(0).getSendTimeInMillisecond();
                }
                //从第一条消息的时间开始，往后获取 20 条消息
                realListMessage(msgService, cId, cursor, true, 20, 0,
                        new OnPaasMessageResultListener() {
                            @Override
                            public void onMessageResult(ArrayList<ImMessage> imMessages, boolean hasMore) {
                                if (callback != null) {
                                    callback.onSuccess(imMessages);
                                }
                            }

                            @Override
                            public void onError(String code, String message) {
                                if (callback != null) {
                                    callback.onError(new RuntimeException(code), message);
                                }
                                ImTracker.trackImCoreError("msg", "listSearchMsg", code, message, new TrackMap(trackFrom)
                                        .addMap("selfAliId", mDTImCore.getAliId()));

                            }
                        }, trackFrom);
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onError(new RuntimeException(code), message);
                }
                ImTracker.trackImCoreError("msg", "listSearchMsg", code, message, new TrackMap(trackFrom)
                        .addMap("selfAliId", mDTImCore.getAliId()));

            }
        }, trackFrom);
    }

    /**
     * Opens a conversation's messages. Without valid search arguments it lists older messages from
     * the start; with them it jumps to the searched message by id and time.
     */
    @Override
    public void loadMessageList(String cId, ImConversation imConversation, @Nullable ChatSearchArgs chatSearchArgs, ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        MessageAnchor anchor = new MessageAnchor(0);
        if (!ChatSearchArgs.isValid(chatSearchArgs)) {
            anchor.setSpecialMsgTime(0);
            listMessages(cId, anchor, 1, callback, trackFrom);
        } else {
            // A positive search time sends listMessages into its search branch, which does not use
            // the fetchType passed here.
            anchor.setPaasMsgId(chatSearchArgs.getMsgId());
            anchor.setSpecialMsgTime(chatSearchArgs.getMsgTime());
            listMessages(cId, anchor, 0, callback, trackFrom);
        }
    }

    /**
     * Pages older messages for a caller that holds its own list in loadMessageArgs, without
     * touching the cache. The cursor is the creation time of the first held message, or -1 for the
     * newest end. Online the SDK list call is used, offline the local store.
     */
    @Override
    public void loadMessagesContinuously(LoadMessageArgs loadMessageArgs, ImCallback<LoadMessageResult> callback) {
        AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            final String errorMsg = "loadMessagesContinuously msgService null. args=" + loadMessageArgs +
                    ",selfAliId=" + mDTImCore.getAliId();
            callback.onError(new IllegalStateException(errorMsg), errorMsg);
            ImUtils.monitorUT("loadMessagesContinuouslyMonitor", new TrackMap("error", errorMsg));
            return;
        }
        List<ImMessage> data = loadMessageArgs.getAllData();
        long cursor = -1;
        if (data.size() > 0) {
            ImMessage message = data.get(0);
            if (message instanceof PaasImMessage && ((PaasImMessage) message).getMessage() != null) {
                cursor = ((PaasImMessage) message).getMessage().createdAt;
            }
        }
        final long beginTime = SystemClock.elapsedRealtime();
        final AIMMsgListPreviousMsgsListener originalListener = new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(ArrayList<AIMMessage> aimMessages, final boolean hasMore) {
                final long costTime = SystemClock.elapsedRealtime() - beginTime;
                final int size = aimMessages == null ? -1 : aimMessages.size();
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "loadMessagesContinuously. args=" + loadMessageArgs +
                            ",hasMore=" + hasMore + ",AIMMessagesSize=" + size);
                }
                final LoadMessageResult result = new LoadMessageResult();
                result.setHasMore(hasMore);
                // An empty or null page still succeeds, with the SDK's more-data flag and no page
                // data.
                if (size <= 0) {
                    mUiHandler.post(() -> callback.onSuccess(result));
                    return;
                }
                ArrayList<ImMessage> list = PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), aimMessages);
                // Duplicates are filtered against the held list only when the caller already holds
                // messages.
                if (data.size() > 0) {
                    result.setPageData(MessageUtils.removeDuplicatePrevious(data, list));
                } else {
                    result.setPageData(list);
                }
                mUiHandler.post(() -> callback.onSuccess(result));
                ImUtils.monitorUT("loadMessagesAutoMonitor", new TrackMap("case", "onSuccess").addMap("size", size).addMap("costTime", costTime));
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError dpsError) {
                final long costTime = SystemClock.elapsedRealtime() - beginTime;
                final String errorMsg = "loadMessagesContinuously onFailure. args=" + String.valueOf(loadMessageArgs) +
                        ",selfAliId=" + mDTImCore.getAliId() + dpsError;
                callback.onError(new IllegalStateException(errorMsg), errorMsg);
                ImUtils.monitorUT("loadMessagesContinuouslyMonitor", new TrackMap("case", "onFailure").addMap("costTime", costTime));
            }
        };
        AIMMsgListMsgThreadPoolWrapper finalListener = new AIMMsgListMsgThreadPoolWrapper(originalListener);
        if (ImNetworkUtil.isNetworkConnected()) {
            msgService.listPreviousMsgs(loadMessageArgs.getCId(), cursor, loadMessageArgs.getPageSize(), finalListener);
        } else {
            msgService.listPreviousLocalMsgs(loadMessageArgs.getCId(), cursor, loadMessageArgs.getPageSize(), finalListener);
        }
    }

    /**
     * Loads the next older page through listMessages with an anchor built from 1 and fetchType 1.
     */
    @Override
    public void loadMoreMessages(final String cId, final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        listMessages(cId, new MessageAnchor(1), 1, callback, trackFrom);
    }

    /**
     * Lists up to 20 messages newer than mLastMessageTime, or from -1 when no page has been
     * merged. Errors carry code -2 with the SDK code as message.
     */
    @Override
    public void loadNewMessage(final String cId, final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        AIMMsgService msgService = mDTImCore.getMsgService();
        TrackFrom tFrom = trackFrom == null ? new TrackFrom() : trackFrom;
        if (msgService == null) {
            final String errorMsg = "loadNewMessage msgService null. cId=" + cId +
                    ",selfAliId=" + mDTImCore.getAliId() + tFrom;
            if (callback != null) {
                callback.onError(new IllegalStateException(errorMsg), errorMsg);
            }
            ImUtils.monitorUT("ImLoadNewMsgMonitor", new TrackMap("error", errorMsg).addMap(tFrom));
            return;
        }
        // Read into a local once, so a concurrent merge cannot change the field between the null
        // check and the unboxing.
        Long lastMessageTime = mLastMessageTime;
        realListMessage(msgService, cId, lastMessageTime == null ? -1L : lastMessageTime.longValue(), false, 20, 0, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> imMessages, boolean hasMore) {
                if (callback != null) {
                    callback.onSuccess(imMessages);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onError(new ImException(-2, code), message);
                }
            }
        }, tFrom);
    }

    /**
     * Lists pageSize newer messages from a caller-given cursor and merges them into the cache;
     * errors carry code -2.
     */
    @Override
    public void loadNextMessage(final String cId, long cursor, int pageSize, final ImCallback<ArrayList<ImMessage>> callback, TrackFrom trackFrom) {
        AIMMsgService msgService = mDTImCore.getMsgService();
        TrackFrom tFrom = trackFrom == null ? new TrackFrom() : trackFrom;
        if (msgService == null) {
            final String errorMsg = "loadNextMessage msgService null. cId=" + cId +
                    ",selfAliId=" + mDTImCore.getAliId() + tFrom;
            if (callback != null) {
                callback.onError(new IllegalStateException(errorMsg), errorMsg);
            }
            ImUtils.monitorUT("ImLoadNextMsgMonitor", new TrackMap("error", errorMsg).addMap(tFrom));
            return;
        }
        realListMessage(msgService, cId, cursor, false, pageSize, 0, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> imMessages, boolean hasMore) {
                if (callback != null) {
                    callback.onSuccess(imMessages);
                }
            }

            @Override
            public void onError(String code, String message) {
                if (callback != null) {
                    callback.onError(new ImException(-2, code), message);
                }
            }
        }, tFrom);
    }

    /**
     * Removes one listener. A conversation with no listeners left loses its entry, and when no
     * conversation has listeners the SDK push and change listeners are detached. The listener
     * objects are kept for the next registration.
     */
    @Override
    public void removeMessageChangedListener(String cId, MessageChangeListener messageChangeListener) {
        if (TextUtils.isEmpty(cId) || messageChangeListener == null) {
            return;
        }
        List<MessageChangeListener> messageChangeListeners = mMessageUpdateListenerMap.get(cId);
        if (messageChangeListeners != null) {
            if (messageChangeListeners.size() > 0) {
                messageChangeListeners.remove(messageChangeListener);
            }
        }
        if (messageChangeListeners == null || messageChangeListeners.isEmpty()) {
            mMessageUpdateListenerMap.remove(cId);
        }
        if (mMessageUpdateListenerMap.isEmpty()) {
            AIMMsgService msgService = mDTImCore.getMsgService();
            if (msgService != null) {
                if (mDTPushMessageListener != null) {
                    msgService.removeMsgListener(mDTPushMessageListener);
                }
                if (mDTMessageChangeListener != null) {
                    msgService.removeMsgChangeListener(mDTMessageChangeListener);
                }
            }
        }
    }

    /**
     * Sends a cached message again. When the cache lookup finds nothing the callback gets three
     * nulls. Success and progress report the cached message rather than the object from the SDK.
     */
    @Override
    public void resendMessage(String cId, ImTarget target, final MessageSendCallback sendCallback, @Nullable TrackFrom trackFrom) {
        ImMessage message = getMessage(cId, target.conversationId);
        if (message == null) {
            if (sendCallback != null) {
                sendCallback.onSendMsgError(null, null, null);
            }
            return;
        }
        doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(ImMessage sentMessage) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }
            }

            @Override
            public void onError(Throwable e, String info) {
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, info);
                }
            }

            @Override
            public void onProgress(int progress) {
                if (sendCallback != null) {
                    sendCallback.onProgress(message, progress);
                }
            }
        }, trackFrom);
    }

    /**
     * Marks one message read by its server id; a null message is ignored without any callback.
     */
    @Override
    public void markMessageRead(String cId, ImMessage imMessage, ImCallback callback) {
        if (imMessage == null) {
            return;
        }
        markMessageRead(cId, Collections.singletonList(imMessage.getId()), callback);
    }

    /**
     * Searches local chat content for a keyword, optionally limited to one conversation, and
     * returns the normal messages among the hits. Success is posted to the main thread, while
     * failure calls the callback directly. callback must not be null, since the failure paths call
     * it without a check.
     */
    @Override
    public void searchMessage(String keyword, String cId, final ImCallback<ArrayList<ImMessage>> callback) {
        final AIMSearchService searchService = mDTImCore.getSearchService();
        if (searchService == null) {
            final String errorMsg = "searchService is null. cId=" + cId + ",aliId=" + mDTImCore.getAliId();
            callback.onError(new IllegalStateException(errorMsg), errorMsg);
            ImUtils.monitorUT("ImSearchMessageMonitor", new TrackMap("err", errorMsg));
            return;
        }
        ArrayList<String> cIdList = null;
        if (!TextUtils.isEmpty(cId)) {
            cIdList = new ArrayList<>();
            cIdList.add(cId);
        }
        final AIMSearchChatContentParams searchParams = new AIMSearchChatContentParams(
                keyword, 0, 20, 0,
                Long.MAX_VALUE, true, true, null, null, null, cIdList, null);
        final long begin = SystemClock.elapsedRealtime();
        AIMSearchChatContentListener listener = new AIMSearchChatContentListener() {
            @Override
            public void onSuccess(ArrayList<AIMSearchChatResult> chatResults, int total) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "searchMessage onSuccess: " + (SystemClock.elapsedRealtime() - begin));
                }
                if (callback != null) {
                    final ArrayList<ImMessage> messages = new ArrayList<>();
                    for (AIMSearchChatResult result : chatResults) {
                        // Hits that are not normal messages are dropped, so the result can be
                        // shorter than the hit list.
                        if (ImUtils.isNormalMsg(result.message)) {
                            messages.add(PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), result.getMessage()));
                        }
                    }
                    mUiHandler.post(() -> callback.onSuccess(messages));
                }
            }

            @Override
            public void onFailure(DPSError dpsError) {
                final String errInfo = dpsError.toString();
                callback.onError(new RuntimeException(errInfo), errInfo);
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "searchMessage onFailure. cost=" + (SystemClock.elapsedRealtime() - begin) +
                            ",errInfo=" + errInfo);
                }
                ImUtils.monitorUT("ImSearchMessageMonitor", new TrackMap("err", "searchMsg " + errInfo));
            }
        };
        searchService.searchChatContent(searchParams, listener);
    }

    /**
     * Recalls a message. Anything other than a PaasImMessage, null included, fails and is tracked
     * with code -11. On success the callback is called directly, a local recall tip is sent for
     * the conversation, and the message content is added to the success record.
     */
    @Override
    public void recallMessage(final ImMessage imMessage, @Nullable final ImCallback<Boolean> callback) {
        final TrackMap monitorTrackMap = new TrackMap("selfAliId", mDTImCore.getAliId())
                .addMap("businessLine", "msg").addMap("operateType", "recall");
        if (!(imMessage instanceof PaasImMessage)) {
            if (callback != null) {
                callback.onError(new IllegalStateException("imMessage null"), "imMessage null");
            }
            ImTracker.monitorFullTraceFail("IMBizPaasMsgRevokeMsg", monitorTrackMap, String.valueOf(-11), "imMessage null");
            return;
        }

        monitorTrackMap.addMap("businessId", imMessage.getId()).addMap("cId", imMessage.getConversationId());
        AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            final String errorMsg = "recallMessage msgService null. aliId=" + mDTImCore.getAliId();
            if (callback != null) {
                callback.onError(new IllegalStateException(errorMsg), errorMsg);
            }
            ImTracker.monitorFullTraceFail("IMBizPaasMsgRevokeMsg", monitorTrackMap, String.valueOf(-1), errorMsg);

            return;
        }
        msgService.recallMessage(imMessage.getConversationId(), imMessage.getId(), new AIMMsgRecallMsgListener() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(true);
                }
                HermesAtmUtils.sendRecallMessageLocalTips(mDTImCore.getAliId(), imMessage.getConversationId());

                monitorTrackMap.addMap("content", imMessage.getMessageElement().content());
                ImTracker.monitorFullTraceSuccess("IMBizPaasMsgRevokeMsg", monitorTrackMap);
            }

            @Override
            public void onFailure(DPSError dpsError) {
                final String errInfo = dpsError.toString();
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "recallMessage. errInfo=" + errInfo);
                }
                if (callback != null) {
                    callback.onError(new ImException(dpsError.code, errInfo), errInfo);
                }
                ImTracker.monitorFullTraceFail("IMBizPaasMsgRevokeMsg", monitorTrackMap, String.valueOf(dpsError.code), errInfo);
            }
        });
    }

    /**
     * Every paging request passes through here; clearing mHasOnDataClear first lets this request's
     * first first-page result replace the cache.
     */
    @VisibleForTesting
    public void realListMessage(AIMMsgService msgService, final String cId, final long cursor,
                                final boolean firstPage, final int pagesSize, @FetchType int direction, OnPaasMessageResultListener listener, @NonNull final TrackFrom trackFrom) {
        mHasOnDataClear = false;
        // 1 lists previous messages, anything else lists next messages
        if (direction == 1) {
            listPreviousMessage(msgService, cId, cursor, firstPage, pagesSize, listener, trackFrom);
        } else {
            listNextMessage(msgService, cId, cursor, firstPage, pagesSize, listener, trackFrom);
        }
    }

    /**
     * Search callback that is reused for follow-up pages. getFirstListener marks the first
     * request; getNextListener clears that mark and stores the total hit count. Both return this
     * same object, so all pages share the flag and the total.
     */
    @VisibleForTesting
    public abstract static class AIMSearchListener implements AIMSearchChatContentListener {
        boolean mIsFirstRequest;
        int mTotalCount;

        public AIMSearchListener getNextListener(int totalCount) {
            mIsFirstRequest = false;
            mTotalCount = totalCount;
            return this;
        }

        public AIMSearchListener getFirstListener() {
            mIsFirstRequest = true;
            return this;
        }
    }

    /**
     * Searches local content, collecting hits across pages of up to SEARCH_MAX_NUM. An empty key
     * returns without a callback. When the first page reports more hits than fit, follow-up pages
     * are requested at increasing offsets with the same listener, and the results are delivered
     * once the collected count reaches the total.
     */
    @Override
    public void searchMessages(String searchKey, String cid, ImCallback<ArrayList<ImSearchMessageModel>> callback) {
        if (TextUtils.isEmpty(searchKey)) {
            return;
        }
        this.mCurrentSearchKey = searchKey;

        AIMSearchService aimSearchService = mDTImCore.getSearchService();
        if (aimSearchService == null) {
            String msg = "searchService is null. aliId=" + mDTImCore.getAliId();
            callback.onError(new IllegalStateException(msg), msg);
            ImUtils.monitorUT("ImSearchMessageMonitor", new TrackMap("err", msg));
            return;
        }
        AIMSearchChatContentParams params = ImMessageServiceDT.buildSearchParams(searchKey, cid, 0);
        // Shared by all page callbacks; each success appends its hits.
        final List<AIMMessage> aIMMessageResults = new ArrayList<>();
        aimSearchService.searchChatContent(params, new AIMSearchListener() {
            @Override
            public void onSuccess(ArrayList<AIMSearchChatResult> result, int count) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "searchMessage onSuccess. keyword=" + params.keyword + ",cId=" + cid + ",currentSearchKey=" + mCurrentSearchKey);
                }
                if (!mCurrentSearchKey.equals(params.keyword)) { // 搜索关键字不一致，丢弃结果
                    return;
                }
                if (result != null && result.size() > 0) {
                    aIMMessageResults.addAll(result.stream().map(AIMSearchChatResult::getMessage).collect(Collectors.toList()));
                }

                // Example: 2000 hits gives 2000 / 800 = 2, so offsets 800 and 1600 are requested;
                // the result is posted once 800 + 800 + 400 messages have been collected.
                if (mIsFirstRequest && count > params.maxNum) {
                    // 初始请求时，如果搜到的结果超过单次最大数量，则继续搜索后续的结果
                    for (int i = 1; i < count / params.maxNum + 1; i++) {
                        int offset = params.maxNum * i;
                        AIMSearchChatContentParams nextParams = buildSearchParams(params.keyword, cid, offset);
                        // getNextListener switches the shared listener into follow-up mode before
                        // each request.
                        aimSearchService.searchChatContent(nextParams, this.getNextListener(count));
                    }
                } else if (!mIsFirstRequest && aIMMessageResults.size() < mTotalCount) {
                    // 非初始化请求时，如果还有后续结果，则继续等待后续结果返回
                } else {
                    // 结果返回完毕后，回调给调用者
                    mUiHandler.post(() -> callback.onSuccess(convertToSearchModel(mDTImCore.getAliId(), aIMMessageResults)));

                    ImSearchTracks.trackSearchChatContentSuccess(mDTImCore.getAliId(), result == null ? -1 : result.size());
                }
            }

            @Override
            public void onFailure(DPSError error) {
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "searchMessage onFailure. keyword=" + searchKey + ",cId=" + cid + ",errInfo=" + error);
                }
                // A failure still reports success with whatever was collected so far.
                mUiHandler.post(() -> callback.onSuccess(convertToSearchModel(mDTImCore.getAliId(), aIMMessageResults)));

                ImSearchTracks.trackSearchChatContentFail(mDTImCore.getAliId(), String.valueOf(error));
            }
        }.getFirstListener());
    }

    /**
     * Searches server-side chat content, then loads each hit as a full message through the SDK and
     * returns them as search models, together with the server's more-data flag and next cursor. An
     * empty key fails at once; an exception while getting the search service becomes the error
     * text.
     */
    @Override
    public void searchNetworkMessages(@NonNull final ImMsgSearchRemoteParams params, @NonNull final ImCallback<ImMsgSearchRemoteResult> callback) {
        if (TextUtils.isEmpty(params.searchKey)) {
            callback.onError(new IllegalArgumentException(), "keyword is null");
            return;
        }
        AIMSearchService aimSearchService = null;
        String msg = null;
        try {
            aimSearchService = mDTImCore.getSearchService();
        } catch (Throwable t) {
            msg = t.getMessage();
        }
        if (aimSearchService == null) {
            if (msg == null) {
                msg = "searchService is null. aliId=" + mDTImCore.getAliId();
            }
            callback.onError(new IllegalStateException(msg), msg);
            return;
        }
        AIMSearchRemoteChatContentParams dtParams = IMSearchParseManager.buildRemoteSearchParams(params);
        String aliId = mDTImCore.getAliId();
        aimSearchService.searchRemoteChatContent(dtParams, new AIMSearchRemoteChatContentListener() {
            @Override
            public void onFailure(DPSError error) {
                String msg = error.toString();
                if (ImLog.debug()) {
                    ImLog.eMsg("ImMessageServiceDT", "searchRemoteChatContent onFailure. keyword=" + params.searchKey + ",errInfo=" + msg);
                }
                mUiHandler.post(() -> callback.onError(new ImException(msg), msg));
            }

            @Override
            public void onSuccess(ArrayList<AIMSearchRemoteChatResult> result, AIMSearchRemoteExtraInfo extraInfo) {
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "searchRemoteChatContent onSuccess. keyword=" + params.searchKey);
                }
                ImMsgSearchRemoteResult outResult = new ImMsgSearchRemoteResult();
                if (extraInfo != null) {
                    outResult.hasMore = extraInfo.hasMore;
                    outResult.nextCursor = extraInfo.nextCursor;
                }
                // With no hits only the paging info is returned.
                if (result == null || result.size() == 0) {
                    mUiHandler.post(() -> callback.onSuccess(outResult));
                    return;
                }
                AIMMsgService aimService = mDTImCore.getMsgService();
                if (aimService == null) {
                    String msg = "aimService is null. aliId=" + aliId;
                    mUiHandler.post(() -> callback.onError(new IllegalStateException(msg), msg));
                    return;
                }
                // A one-element array gives the per-message callbacks a counter they can
                // decrement; when it reaches zero, through success or failure, the collected
                // messages are posted. Example: 3 hits with one failed fetch return 2 models.
                Integer[] toFetchCount = {result.size()};
                List<AIMMessage> aimMessageList = new ArrayList<>(toFetchCount[0]);
                for (AIMSearchRemoteChatResult item : result) {
                    aimService.getMessage(item.cid, item.mid, new AIMMsgGetMsgListener() {
                        @Override
                        public void onSuccess(AIMMessage message) {
                            toFetchCount[0]--;
                            if (message != null) {
                                aimMessageList.add(message);
                            }
                            if (toFetchCount[0] == 0) { // 所有搜索结果都遍历完毕
                                outResult.messageList = ImMessageServiceDT.this.convertToSearchModel(aliId, aimMessageList);
                                mUiHandler.post(() -> callback.onSuccess(outResult));
                            }
                        }

                        @Override
                        public void onFailure(DPSError error) {
                            toFetchCount[0]--;
                            if (toFetchCount[0] == 0) { // 所有搜索结果都遍历完毕
                                outResult.messageList = ImMessageServiceDT.this.convertToSearchModel(aliId, aimMessageList);
                                mUiHandler.post(() -> callback.onSuccess(outResult));
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a media asset by kind: audio first, then a missing MIME type is filled from the file
     * extension, then file, video or, for anything else, image. Video and image set the sub type
     * that sent tracking reads for media details.
     */
    @Override
    public void sendAssets(MediaAsset mediaAsset, boolean isOrigin, @NonNull ImTarget realTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback callback) {
        ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);
        if (mediaAsset.isAudio()) {
            doSendAudio(mediaAsset, realTarget, finalMsgInfo, callback);
            return;
        }
        if (TextUtils.isEmpty(mediaAsset.getMimeType())) {// 类型为空时，根据文件扩展名补全
            String originPath = mediaAsset.getOriginPath();
            String mimeType = NirvanaFileUtil.getExtName(originPath);
            // An empty extension, or one containing a slash, falls back to mp4 for video, png for
            // image and an empty string otherwise; the fill is reported as a monitor event.
            if (TextUtils.isEmpty(mimeType) || mimeType.contains("/")) {// 扩展名无效时按资源类型使用默认值
                if (mediaAsset.isVideo()) {
                    mimeType = "mp4";
                } else if (mediaAsset.isImage()) {
                    mimeType = "png";
                } else {
                    mimeType = "";
                }
            }
            mediaAsset.setMimeType(mimeType);
            ImUtils.monitorUT("ImMonitorSendMsg", new TrackMap("case", "sendAssetsExtEmpty")
                    .addMap("path", mediaAsset.getOriginPath())
                    .addMap("type", mediaAsset.getType())
                    .addMap("imChannel", "dt"));
        }
        if (mediaAsset.isFile()) {
            doSendFileByOss(mediaAsset, realTarget, finalMsgInfo, callback);
        } else if (mediaAsset.isVideo()) {
            // 添加到视频压缩队列中
            ImVideoCompressUtils.putTaskInVideoQueue(mediaAsset.getFilePath());
            finalMsgInfo.setSubBizType("videoCard");
            doSendVideoByOss(mediaAsset, realTarget, finalMsgInfo, callback);
        } else {
            finalMsgInfo.setSubBizType("imageCard");
            doSendImageByOss(mediaAsset, isOrigin, realTarget, finalMsgInfo, callback);
        }
    }

    /**
     * Sends an @-message built from structured elements. Scene extras are always added, input
     * translation info only when present; SendChat is counted before the send, and the outcome
     * goes to sendCallback and sent tracking.
     */
    @Override
    public void sendAtMsg(List<IMsgStructElement> msgDatas, @NonNull ImTarget fromTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback sendCallback) {
        MessageUtils.checkTargetForSendMessage(fromTarget, imMessageInfo);
        final ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);

        ImUser fromUser = getSelf(fromTarget);

        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.addMsgSceneExtra(finalMsgInfo.getExtra(), finalMsgInfo);
        if (finalMsgInfo.getInputTranslateInfo() != null) {
            HermesUtils.setInputTranslateInfoToMsgExt(extraInfo, finalMsgInfo);
        }

        final PaasImMessage message = PaasMessageFactory.createAtMessage(fromUser, fromTarget, msgDatas, extraInfo, finalMsgInfo.getLocalExtra());
        monitorTrackSendChat(finalMsgInfo.getSubBizType(), message);
        long elapsedRealtime = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String s) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, s);
                }
                trackSentFail(finalMsgInfo, message, fromTarget.aliId, costTime, e);
            }

            @Override
            public void onSuccess(@Nullable ImMessage imMessage) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }
                trackSentSuccess(finalMsgInfo, message, fromTarget.aliId, costTime);
            }
        }, finalMsgInfo.getTrackFrom());
    }

    /**
     * Deprecated entry for JSON card sends: sets sub type card and stores the card type derived
     * from the JSON in the local extras before sending.
     */
    @Override
    @Deprecated
    public void sendCard(String s, ImTarget imTarget, ImMsgInfo imMessageInfo, MessageSendCallback callback) {
        final ImMsgInfo finalMsgInfo = HermesAtmUtils.buildImMsgInfoExtra(imMessageInfo);
        finalMsgInfo.setSubBizType("card");
        finalMsgInfo.getLocalExtra().put("cardType", String.valueOf(BusinessCardUtil.getBusinessCardType(s)));
        sendCardMessage(s, imTarget, finalMsgInfo, callback);
    }

    /**
     * 发送名片消息。
     *
     * @param card     名片消息 json
     * @param imTarget 发送目标
     */
    @Deprecated
    @VisibleForTesting
    public void sendCardMessage(String card, ImTarget imTarget, @NonNull ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        checkTargetThenCorrect(imTarget);
        IcbuMessageExtraInfo extraInfo = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        final ImMessage message = PaasMessageFactory.createCardMessage(getSelf(imTarget), imTarget, card, extraInfo, msgInfo.getLocalExtra(), msgInfo.isLocal());
        Map<String, String> localExtra = msgInfo.getLocalExtra();
        // The local extras take the card type from the built element when it is positive,
        // overwriting the value set by the caller.
        if (message.getMessageElement() != null && message.getMessageElement().getCardType() > 0) {
            localExtra.put("cardType", String.valueOf(message.getMessageElement().getCardType()));
        }
        monitorTrackSendChat(msgInfo.getSubBizType(), message);

        long elapsedRealtime = SystemClock.elapsedRealtime();
        doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onError(Throwable e, String s) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgError(message, e, s);
                }
                trackSentFail(msgInfo, message, imTarget.aliId, costTime, e);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentFailed",
                        new TrackMap("msgType", msgInfo.getSubBizType())
                                .addMap("imChannel", "dt")
                                .addMap("errMsg", s));
            }

            @Override
            public void onProgress(int i) {
                if (sendCallback != null) {
                    sendCallback.onProgress(message, i);
                }
            }

            @Override
            public void onSuccess(ImMessage message1) {
                long costTime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (sendCallback != null) {
                    sendCallback.onSendMsgSuccess(message);
                }
                trackSentSuccess(msgInfo, message, imTarget.aliId, costTime);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "MsgSentSuccess", new TrackMap("msgType", msgInfo.getSubBizType()).addMap("imChannel", "dt"));
            }
        }, msgInfo.getTrackFrom());
    }

    /**
     * Uploads a file through the cloud file interface and, when the upload finishes with SUCCESS,
     * sends the message that holds it. A failed upload reports to the callback with the returned
     * code. Each outcome is recorded by monitorTrackSubmitMsg with the sub type.
     */
    @VisibleForTesting
    public void sendFileMsgByOss(ImTarget imTarget, MediaAsset mediaAsset, final ImMessage message, String bizType, @NonNull final ImMsgInfo msgInfo, final MessageSendCallback callback) {
        checkTargetThenCorrect(imTarget);
        final String trackType = msgInfo.getSubBizType();
        MediaInfo mediaInfo = new MediaInfo.Builder(mediaAsset.getFilePath(), bizType, getSelfAliId(imTarget), imTarget.getTargetAliId(), imTarget.getCId())
                .trackType(trackType)
                .localFile(true)
                .setFileName(mediaAsset.getFileName())
                .build();
        Context context = MessageOssUtils.getInstance().getContext();
        ImCloudFileInterface.getInstance().sendMedia(context, mediaInfo, new AbCloudFileSendCallback() {

            @Override
            public void onSubmitProgress(MediaInfo info, int progress, String localMessageId, final String cId, String msgId) {
                PaasImMessage pImMessage = (PaasImMessage) message;
                // Set on every progress tick, so the message shows as sending while the upload
                // runs.
                pImMessage.setSendStatus(ImMessage.SendStatus._SEND_ING);
                if (callback != null) {
                    callback.onProgress(pImMessage, progress);
                }
            }

            @Override
            public void onFinished(int code, MediaInfo info, String errorMsg, final String cId, String msgId) {
                PaasImMessage pImMessage = (PaasImMessage) message;
                if (MediaInfo.SUCCESS == code) {//发送成功
                    //发送消息
                    doSendMessage(pImMessage, new ImCallback<ImMessage>() {
                        @Override
                        public void onError(Throwable e, String s) {
                            monitorTrackSubmitMsg(trackType, false, info, pImMessage, s);
                            if (callback != null) {
                                callback.onSendMsgError(message, e, s);
                            }
                        }

                        @Override
                        public void onSuccess(ImMessage message) {
                            monitorTrackSubmitMsg(trackType, true, info, pImMessage, "");
                            if (callback != null) {
                                callback.onSendMsgSuccess(pImMessage);
                            }
                        }
                    }, msgInfo.getTrackFrom());

                } else {//发送失败
                    // The failure text records whether the original picture was chosen.
                    monitorTrackSubmitMsg(trackType, false, info, pImMessage, "isOriginalPic:" + mediaAsset.isOriginal());
                    if (callback != null) {
                        callback.onSendMsgError(pImMessage, new ImException("message send fail, cloud file callback code is:" + code), "isOriginalPic:" + mediaAsset.isOriginal());
                    }
                }
            }

        });
    }

    /**
     * Central send path. It installs the hook, checks the service and message type, stamps the
     * send time and checks client info, then picks one of four SDK calls: resend by client id,
     * forward by ids, store locally only, or send. Each path adds a tracking node named after it,
     * and results go through dealSendSuccess or dealSendMessageFailure, which post to the main
     * thread.
     */
    @VisibleForTesting
    public void sendMessageAsNewOrResendMessage(final ImMessage msg,
                                                @Nullable final ImCallback<ImMessage> callback,
                                                boolean reSend,
                                                boolean sendToLocal,
                                                @Nullable TrackFrom input) {
        // Runs on every send, so a hook lost after a manager reset is installed again before the
        // message leaves.
        hookMsgService();
        final TrackFrom trackFrom = input == null ? new TrackFrom() : input;
        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (msgService == null) {
            if (callback != null) {
                String error = "sendMessageAsNewOrResendMessage serviceFacade null."
                        + " aliId=" + mDTImCore.getAliId()
                        + ",trackFrom=" + trackFrom;
                callback.onError(new IllegalStateException(error), error);
            }
            ImUtils.monitorUT("SendMsgInvalidAIMMsgServiceMonitor",
                    new TrackMap(trackFrom)
                            .addMap("cId", msg != null ? msg.getConversationId() : "InvalidImMessage"));
            return;
        }
        // Only PaasImMessage carries the SDK send bodies; other types throw in debug builds and
        // fail otherwise.
        if (!(msg instanceof PaasImMessage)) {
            String error = "NotPaasImMessage" + trackFrom;
            if (ImDebug.debug()) {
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
        // The send time is the local wall clock at the moment of sending.
        paasImMessage.setSendTimeInMillisecond(System.currentTimeMillis());
        // This check can fill in missing extension fields; a failure is only logged and tracked.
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
        // Resend is taken only when reSend is false and the message already has a client id;
        // reSend true always sends as new. Example: sendMessage on a failed message with client id
        // "c1" resends "c1".
        if (!(reSend ? true : TextUtils.isEmpty(paasImMessage.getClientId()))) {
            trackFrom.addNode("resendMessage");
            AIMMsgReSendMessage reSendMessage = new AIMMsgReSendMessage();
            reSendMessage.cid = paasImMessage.getConversationId();
            reSendMessage.localid = paasImMessage.getClientId();
            // Registering the message in the pool lets the status listener update this very object
            // when the SDK reports on "c1".
            mSendingPool.addMessageIntoSendingPool(paasImMessage.getClientId(), msg);
            msgService.resendMessage(reSendMessage, new AIMMsgReSendMsgListener() {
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
            }, (HashMap) trackFrom.getSpanContext());
        } else {
            AIMMsgSendForwardMessage sendForwardMessage = paasImMessage.getSendForwardMessage();
            if (sendForwardMessage != null) { // forward message
                String toCId = sendForwardMessage.getToCid();
                // Local messages skip the check that self and receivers belong to the target
                // conversation.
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
                if (mids != null && !mids.isEmpty()) {
                    for (String mid : mids) {
                        // Each forwarded id found in the cache of the source conversation gets the
                        // trace keys copied into its local extras.
                        ImMessage message = getMessage(mid, sendForwardMessage.cid);
                        if (message != null) {
                            addTrackInfo2Map(message.getLocalExt(), trackFrom.getSpanContext());
                        }
                    }
                }
                msgService.forwardMessage(sendForwardMessage, new AIMMsgForwardMsgListener() {
                    @Override
                    public void onSuccess() {
                        // The forward callback returns no message, so the message's existing ids
                        // are reported.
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
                // Plain send: local messages again skip the conversation membership check.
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
                // Local-only store; the trace keys go into the local extension first, creating the
                // map if needed.
                if (sendToLocal) {
                    trackFrom.addNode("sendMsgToLocal");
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
                            // SDK progress is a double and is truncated to an int for the
                            // callback.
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
     * Checks the target, builds the message info with extras, marks it as text and sends it.
     */
    @Override
    public void sendText(String content, ImTarget imTarget, ImMsgInfo info, MessageSendCallback callback) {
        MessageUtils.checkTargetForSendMessage(imTarget, info);
        final ImMsgInfo imInfoWithBz = HermesAtmUtils.buildImMsgInfoExtra(info);
        imInfoWithBz.setSubBizType("text");
        doSendTextMessage(content, imTarget, imInfoWithBz, callback);
    }

    /**
     * Sends a typing or cancel command for one conversation member; status 0 means cancel,
     * anything else typing. Typing is throttled to one command per five seconds, while cancel
     * always goes out. Example: typing at 0 ms is sent, at 3000 ms skipped, at 6000 ms sent. The
     * SDK outcome is ignored.
     */
    @Override
    public void setInputStatus(String cId, String aliIdMember, int status) {
        if (TextUtils.isEmpty(cId) || TextUtils.isEmpty(aliIdMember)) {
            return;
        }
        boolean isTyping = status != 0;
        if (isTyping && System.currentTimeMillis() - mLastTypingTime <= 5000) {
            // typing status was sent recently, skip
        } else {
            AIMConvService aimConvService = mDTImCore.getConvService();
            if (aimConvService == null) {
                return;
            }
            AIMConvTypingCommand command = isTyping ? AIMConvTypingCommand.CONV_TYPING_COMMAND_TYPING
                    : AIMConvTypingCommand.CONV_TYPING_COMMAND_CANCEL;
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
            // Only typing moves the timer, so a cancel right after typing does not delay the next
            // typing command.
            if (isTyping) {
                mLastTypingTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Logs every list result and raises a monitor event only when it failed or took over 3000 ms.
     * Error and slow gives LoadMsgErrorAndCostToLong, error alone ReallyLoadMsgError, slow alone
     * ReallyLoadMsgCostToLong. Slow events also carry the preload settings, to relate cost to
     * them.
     */
    @VisibleForTesting
    public void trackImLoadMsg(String prefix, long postTime, String cId, int size, String error, TrackFrom input) {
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
        if (tooSlow || hasError) {
            TrackMap monitor = new TrackMap("trackCase", trackCase)
                    .addMap("postTime", postTime)
                    .addMap("cId", cId)
                    .addMap("size", size)
                    .addMap("error", error)
                    .addMap("prefix", prefix)
                    .addMap("tooSlow", tooSlow)
                    .addMap(input);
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

    /**
     * Records only failures of list calls that do not feed the cache, under the case
     * LoadMsgForOthers.
     */
    @VisibleForTesting
    public void trackListMsgsForOthers(String prefix, String cId, int size, String error, TrackFrom input) {
        boolean hasError = error != null;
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

    /**
     * Builds the Sent click event for one send outcome. Null or local messages only reset send
     * statistics. The event carries source page, biz type, target, ids, time and success flag;
     * failures add login status, conversation and receivers; errors add codes or text; video and
     * image sends add media details from the message's original data.
     */
    @Override
    public void trackSent(final ImMsgInfo imMsgInfo, final ImMessage message, final String targetLongNick, long cost, boolean success, final @Nullable Throwable error) {
        if (message == null || message.isLocalMsg()) {
            SendStatistics.getInstance().reset();
            return;
        }
        TrackMap tracker = new TrackMap("imChannel", "dt");
        tracker.addMap("newTenant", true);//使用新租户
        String sourcePage = imMsgInfo.getFromPage();
        TrackFrom trackFrom = imMsgInfo.getTrackFrom();
        tracker.addMap(trackFrom);//put in map
        if (!TextUtils.isEmpty(sourcePage)) {
            tracker.put("source_page", sourcePage);
            String sourceBizId = imMsgInfo.getFromBizId();
            //sourceBiz addition product id
            if (TextUtils.equals(sourcePage, "product_detail") && sourceBizId != null) {
                // The product id is added only when the source page is product_detail.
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
        if (!success) {
            tracker.put("imNetStatus", mImEngine.getLoginService().getLoginStatus().name());
            tracker.put("cId", message.getConversationId());
            if (message instanceof PaasImMessage) {
                AIMMsgSendMessage aimMsgSendMessage = ((PaasImMessage) message).getSendMessage();
                if (aimMsgSendMessage != null) {
                    ArrayList<DPSUserId> receivers = aimMsgSendMessage.receivers;
                    if (receivers != null && !receivers.isEmpty()) {
                        int ix = 0;
                        for (DPSUserId id : aimMsgSendMessage.receivers) {
                            // Receivers are listed as receiver_0, receiver_1 and so on.
                            tracker.put("receiver_" + (ix++), id.uid);
                        }
                    }
                }
            }
        }
        // An ImException carries the PaaS code, message and optional security tip key; other
        // throwables add only their message.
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

        // imMsgInfo's local extras must not be null here.
        Map<String, String> localExtra = imMsgInfo.getLocalExtra();
        if (localExtra.get("sendFrom") != null) {
            tracker.put("sendFrom", localExtra.get("sendFrom"));
        }

        if (message.getMessageElement() != null && message.getMessageElement().getCardType() > 0) {
            tracker.put("cardType", String.valueOf(message.getMessageElement().getCardType()));
        }

        tracker.put("serverTimeStamp", String.valueOf(ImTimeUtils.getImServerTimeClock()));

        // Send statistics gathered during this send are merged in and reset at the end, so each
        // send reports only its own.
        tracker.addMapAll(SendStatistics.getInstance().getSendStatistics());
        tracker.addMap("longLinkAddressOption", ImAbUtils.getIMLongLinkAddressOption());
        tracker.addMap("isTribe", ImUtils.isTribe(message.getConversationId()));
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Sent", tracker);
        if (ImLog.debug()) {
            ImLog.eMsg("PageChatSent", "Dt Sent. " + (!success ? "fail" : "success") + ",map=" + tracker);
        }
        SendStatistics.getInstance().reset();
    }

    /**
     * 单条拉取缓存消息
     */
    private static final String GET_MESSAGE_MONITOR_TAG = "ImGetMessageMonitor";

    /**
     * Monitor tags for updateMessageLocalExt: SDK update failures here, a missing message service
     * on the next line.
     */
    private static final String UPDATE_MESSAGE_LOCAL_EXT_FAILED_MONITOR_TAG = "UpdateMessageLocalExtFailedMonitor";
    private static final String UPDATE_MESSAGE_LOCAL_EXT_ERROR_MONITOR_TAG = "UpdateMessageLocalExtErrorMonitor";

    /**
     * 发送成功后的处理逻辑的埋点
     */
    private static final String DEAL_SEND_SUCCESS_MONITOR_TAG = "ImDealSendSuccessMonitor";

    /**
     * Applies extension changes to cached messages. For each changed SDK message, the newest
     * cached PaasImMessage with the same local or server id gets the new SDK message and freshly
     * parsed extra info. The loop runs over a copy, but the matched objects are the cached ones,
     * so the change shows in the cache.
     */
    public void updateAllLoadMessagesExt(@NonNull final String cid, @NonNull final ArrayList<AIMMessage> messages) {
        ArrayList<ImMessage> imMessages = this.getAllLoadMessages(cid);
        final List<ImMessage> currentMessages = imMessages != null ? new ArrayList<>(imMessages) : new ArrayList<>();
        for (AIMMessage message : messages) {
            for (int pos = currentMessages.size() - 1; pos >= 0; pos--) {
                ImMessage currentMessage = currentMessages.get(pos);
                if (currentMessage instanceof PaasImMessage && ((PaasImMessage) currentMessage).checkSameMessage(message.getLocalid(), message.getMid())) {
                    PaasImMessage paasMessage = (PaasImMessage) currentMessage;
                    paasMessage.setMessage(message);
                    paasMessage.getMessageElement().setExtraInfo(IcbuMessageExtraInfo.newInstance(message.getExtension()));
                    break;
                }
            }
        }
    }

    /**
     * Seeds the cache for a conversation only when nothing is cached or the cached list is empty;
     * a non-empty cache is kept. Empty ids are ignored.
     */
    @Override
    public void updateCurrentMessages(String cid, ArrayList<ImMessage> messages) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        ArrayList<ImMessage> oldMessages = this.getCurrentMessages(cid);
        if (oldMessages == null || oldMessages.isEmpty()) {
            // 当前 List 为空才更新，不为空时不更新
            mMessagesListMap.put(cid, messages);
        }
    }

    /**
     * Updates the biz info of one message in the local store without a completion callback;
     * nothing happens without an SDK service.
     */
    @Override
    public void updateLocalMessagesBizInfo(AIMMsgBizUpdateInfo updateMsg) {
        if (mDTImCore.getMsgService() != null) {
            ArrayList<AIMMsgBizUpdateInfo> msgs = new ArrayList<>();
            msgs.add(updateMsg);
            mDTImCore.getMsgService().updateLocalMessagesBizInfo(msgs, null);
        }
    }

    /**
     * Updates local extension keys of a message. The in-memory element is changed first, then the
     * SDK store by conversation and client id; the callback is posted on SDK success or failure. A
     * null message or map fails at once.
     */
    @Override
    public void updateMessageLocalExt(final ImMessage message,
                                      final HashMap<String, String> updateLocalExt,
                                      @Nullable final ImCallback<Boolean> callback) {
        if (message != null && updateLocalExt != null) {
            AIMMsgService msgService = mDTImCore.getMsgService();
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

    /**
     * Marks server ids read in a conversation. The SDK call takes no callback, so success is
     * tracked right after the request and the callback is not called. A missing service is only
     * tracked; mIds is copied and must not be null.
     */
    @Override
    public void markMessageRead(String cid, List<String> mIds, ImCallback callback) {
        String logId = "IMBizPaasMsgReadMsg";
        TrackMap trackMap = new TrackMap("selfAliId", mDTImCore.getAliId()).addMap("businessLine", "msg").addMap("operateType", "read").addMap("cId", cid);
        if (mIds != null && !mIds.isEmpty()){
            trackMap.addMap("businessId", TextUtils.join(" ", mIds));
        }
        AIMMsgService mImMsgService = mDTImCore.getMsgService();
        if (mImMsgService == null) {
            ImTracker.monitorFullTraceFail(logId, trackMap, String.valueOf(-1), "msgService is null");
            return;
        }
        // ========== IM message service updateMessageToRead ==========
        mImMsgService.updateMessageToRead(cid, new ArrayList<>(mIds));
        ImTracker.monitorFullTraceSuccess(logId, trackMap);
    }

    /**
     * Builds the message info with extras, marks it as card and sends a card built from
     * parameters.
     */
    @Override
    public void sendCard(final Map<String, String> values, final int cardId, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        msgInfo = HermesAtmUtils.buildImMsgInfoExtra(msgInfo);
        msgInfo.setSubBizType("card");
        this.sendCardMessage(values, cardId, target, msgInfo, sendCallback);
    }

    /**
     * Success path for sends that return an SDK message: stores it and its server and client ids
     * in the sent message, records the native success time in send statistics and posts the
     * message to the callback.
     */
    @VisibleForTesting
    public void dealSendSuccess(final PaasImMessage paasMessage, final AIMMessage message, final ImCallback<ImMessage> callback, final TrackFrom from) {
        SendStatistics.getInstance().setNativeNotifySendSuccessTime();
        paasMessage.setMessage(message);
        paasMessage.setId(message.getMid());
        paasMessage.setClientId(message.getLocalid());

        if (callback != null) {
            mUiHandler.post(() -> callback.onSuccess(paasMessage));
        }
        ImUtils.monitorUT(DEAL_SEND_SUCCESS_MONITOR_TAG, new TrackMap("localId", message.localid).addMap("msgId", message.getMid()).addMap(from));
    }

    /**
     * Gets one message by server or client id. A null callback returns at once; a missing
     * conversation id, or neither id given, fails. A cache hit is returned synchronously;
     * otherwise the SDK is asked by server id, or by client id when no server id is given, and the
     * result is posted to the main thread.
     */
    @Override
    public void getMessage(final String mId, final String localId, final String cId, final ImCallback<ImMessage> imCallback) {
        if (imCallback == null){
            return;
        }

        // The error name ends in NoCId when the conversation id is missing, else in NoMsgId.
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
                mUiHandler.post(() -> imCallback.onError(new ImException(-1, errorInfo), errorInfo));
                ImUtils.monitorUT(GET_MESSAGE_MONITOR_TAG, new TrackMap("err", errorInfo));
            }
        };
        AIMMsgGetMsgThreadPoolWrapper getMsgThreadPoolWrapper = new AIMMsgGetMsgThreadPoolWrapper(getMsgListener);
        if (TextUtils.isEmpty(mId)) {
            msgService.getLocalMessage(cId, localId, getMsgThreadPoolWrapper);
        } else {
            msgService.getMessage(cId, mId, getMsgThreadPoolWrapper);
        }
    }

    /**
     * Sends a card built from parameters and a card type: the card address carries the type and
     * fixed flags, the local extras record the type and the local flag comes from msgInfo. The
     * outcome goes to sendCallback and sent tracking.
     */
    @VisibleForTesting
    public void sendCardMessage(Map<String, String> paramMap, final int cardType, ImTarget target, @NonNull ImMsgInfo msgInfo, MessageSendCallback sendCallback) {
        checkTargetThenCorrect(target);
        IcbuMessageExtraInfo icbuMsgExt = HermesAtmUtils.addMsgSceneExtra(msgInfo.getExtra(), msgInfo);
        String url = "https://workspace.example/card?type=" + cardType + "&sign=paas&channel=paas";

        Map<String, String> localExt = msgInfo.getLocalExtra();
        localExt.put("cardType", String.valueOf(cardType));

        final ImMessage message = PaasMessageFactory.createCardMessage(null, target, url, cardType, paramMap, icbuMsgExt, localExt);
        // 设置本地消息的标记
        message.setLocalMsg(msgInfo.isLocal());
        // 添加track
        this.monitorTrackSendChat(msgInfo.getSubBizType(), message);

        final long sentTimeBefore = SystemClock.elapsedRealtime();
        this.doSendMessage(message, new ImCallback<ImMessage>() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess(ImMessage imMessage) {
                final long sentTimeDiff = SystemClock.elapsedRealtime() - sentTimeBefore;
                if (sendCallback != null) {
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

    /**
     * Static bridge that lets holders of the service continue an image send with compression
     * results.
     */
    public static void doSendImageByOss2(ImMessageServiceDT service, MediaAsset mediaAsset, ImMsgInfo msgInfo, ImTarget target, MessageSendCallback messageSendCallback, MediaCompress mediaCompress) {
        service.sendCompressedImageMessage(mediaAsset, msgInfo, target, messageSendCallback, mediaCompress);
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

    /**
     * Reports a failed send to trackSent together with its error.
     */
    final void trackSentFail(ImMsgInfo imMsgInfo, ImMessage message, String targetUserId, long sentTimeDiff, Throwable error) {
        this.trackSent(imMsgInfo, message, targetUserId, sentTimeDiff, false, error);
    }

    final void trackSentSuccess(ImMsgInfo imMsgInfo, ImMessage message, String targetUserId, long sentTimeDiff) {
        this.trackSent(imMsgInfo, message, targetUserId, sentTimeDiff, true, null);
    }

    /**
     * Wraps sendMessage so the message's own send status is set to success or failure before the
     * caller hears of it, and the have-chat mark is set either way.
     */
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

    /**
     * Adapts MessageSendCallback to ImCallback; both outcomes report the source message, and a
     * null callback forwards without one.
     */
    @Override
    public void forwardMessage(ImMessage message, ImTarget target, MessageSendCallback messageSendCallback, @Nullable TrackFrom globalFrom) {
        this.forwardMessageWithCallback(message, target, messageSendCallback == null ? null : new ImCallback<ImMessage>() {
            @Override
            public void onSuccess(@Nullable ImMessage imMessage) {
                messageSendCallback.onSendMsgSuccess(message);
            }

            @Override
            public void onError(Throwable e, String s) {
                messageSendCallback.onSendMsgError(message, e, s);
            }
        }, globalFrom);
    }

    /**
     * Returns the live cached list, not a copy.
     */
    @Override
    public ArrayList<ImMessage> getAllLoadMessages(String cid) {
        return getCurrentMessages(cid);
    }

    /**
     * 获取当前缓存中的消息索引
     */
    @Nullable
    public ArrayList<ImMessage> getCurrentMessages(String cid) {
        // A null id returns null without a lookup, since ConcurrentHashMap rejects null keys.
        if (cid == null) {
            return null;
        }
        return mMessagesListMap.get(cid);
    }

    /**
     * Stores a message only on the device through the SDK's local send.
     */
    @Override
    public void sendLocalMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom) {
        this.sendMessageAsNewOrResendMessage(message, messageCallback, false, true, globalFrom);
    }

    /**
     * Sends as new, or resends when the message already has a client id.
     */
    @Override
    public void sendMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom) {
        this.sendMessageAsNewOrResendMessage(message, messageCallback, false, false, globalFrom);
    }


    /**
     * SDK push listener that keeps the cache of each conversation with listeners current as
     * messages arrive or are removed, and notifies its listeners on the main thread.
     */
    @VisibleForTesting
    public class DTPushMessageListener implements AIMMsgListener {
        /**
         * Appends arriving normal messages to each watched conversation's cache, creating an entry
         * when none exists. Own messages still sending are added to the sending pool unless they
         * are local. Each listener then gets the live list and the first message of the whole
         * batch, with change type 3.
         */
        @Override
        public void onAddedMessages(ArrayList<AIMNewMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            if (ImLog.debug()) {
                StringBuilder sb = new StringBuilder("ImMessageServiceDT");
                for (AIMNewMessage message : messages) {
                    sb.append(" sender=").append(message.msg.sender.uid).append(",bizText=").append(message.msg.bizInfo.bizText);
                }
                ImLog.dMsg("ImMessageServiceDT", "onAddedMessages " + sb);
            }

            if (mMessageUpdateListenerMap.isEmpty()) {
                return;
            }

            // 按cid分组，并更新回掉
            for (String cid : mMessageUpdateListenerMap.keySet()) {
                // 过滤不是该cid的消息
                List<AIMNewMessage> matchedMessages = new ArrayList<>(messages.size());
                for (AIMNewMessage message : messages) {
                    if (ImUtils.isNormalMsg(message.msg) && cid.equals(message.getMsg().getCid())) {
                        matchedMessages.add(message);
                    }
                }
                if (matchedMessages.isEmpty()) {
                    continue;
                }

                ArrayList<ImMessage> currentMessages = getCurrentMessages(cid);
                if (currentMessages == null) {
                    // 如果聊天页已退出，最近会话列表页增加新消息辅助
                    currentMessages = new ArrayList<>();
                    mMessagesListMap.put(cid, currentMessages);
                }

                // 所有消息都是同一个cid
                for (final AIMNewMessage message : matchedMessages) {
                    AIMMessage aimMessage = message.getMsg();
                    ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), message.getMsg(),
                            PaasMessageUtils.buildSendUserFromMessage(mDTImCore.getAliId(), aimMessage));
                    // Only own sends still in progress go into the pool, so the status listener
                    // can update this object later.
                    if (message.getType() == AIMMsgSourceType.SOURCE_TYPE_SEND && aimMessage.getStatus() == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                        if (!HermesAtmUtils.isLocalAIMMessage(message.getMsg())) {
                            mSendingPool.addMessageIntoSendingPool(message.getMsg().getLocalid(), imMessage);
                        }
                    }
                    // Locks the same object as the sync path while appending.
                    synchronized (mMessagesListMap) {
                        currentMessages.add(imMessage);
                    }
                }

                // 在handler中执行回掉：聊天页面、最近会话列表页
                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(cid);
                if (listeners == null || listeners.isEmpty()) {
                    continue;
                }
                // Listeners are iterated over a copy, so registration changes during the loop do
                // not break it.
                for (final MessageChangeListener listener : new ArrayList<>(listeners)) {
                    // 目前只处理第一条消息
                    ImMessage firstMessage = null;
                    if (messages.size() >= 1) {
                        firstMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), messages.get(0).getMsg());
                    }
                    final ImMessage finalFirstMessage = firstMessage;
                    final ArrayList<ImMessage> finalCurrentMessages = currentMessages;
                    mUiHandler.post(() -> {
                        if (listener != null) {
                            listener.onMessageChanged(cid, finalCurrentMessages, finalFirstMessage, 3);
                        }
                    });
                }
            }
        }


        /**
         * Stored messages are only logged; the cache is not changed.
         */
        @Override
        public void onStoredMessages(ArrayList<AIMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }
            if (ImLog.debug()) {
                StringBuilder sb = new StringBuilder("ImMessageServiceDT");
                for (AIMMessage message : messages) {
                    sb.append(" sender=").append(message.sender.uid).append(",bizText=").append(message.bizInfo.bizText);
                }
                ImLog.dMsg("ImMessageServiceDT", "onStoredMessages " + sb);
            }
        }

        /**
         * For each removed message: it leaves the sending pool, its cached copy is removed by
         * local or server id, and the conversation's listeners get the live list. A monitor event
         * records each removal. Messages without a conversation id only leave the pool.
         */
        @Override
        public void onRemovedMessages(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onRemovedMessages. size=" + ((messages != null) ? messages.size() : -1));
            }
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (AIMMessage aimMessage : messages) {
                // 从mSendingPool中删除
                mSendingPool.removeFromSendingPool(aimMessage.getLocalid());
                if (TextUtils.isEmpty(aimMessage.cid)) {
                    continue;
                }
                // 从 ImMessage 数据中删除
                deleteMessageByMsgCode(aimMessage.cid, aimMessage.getLocalid(), aimMessage.getMid());

                // 删除消息，刷新UI
                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(aimMessage.cid);
                if (listeners == null || listeners.isEmpty()) {
                    continue;
                }
                // The list is read inside the posted task, so listeners see the cache as it is
                // when the task runs.
                mUiHandler.post(() -> {
                    ArrayList<ImMessage> messages1 = getAllLoadMessages(aimMessage.cid);
                    for (MessageChangeListener messageChangeListener1 : listeners) {
                        messageChangeListener1.onMessageUpdate(messages1);
                    }
                });

                // 统计辅助
                ImUtils.monitorUT("ImChatRemoveCacheMsg", new TrackMap("cId", aimMessage.cid)
                        .addMap("localId", aimMessage.getLocalid())
                        .addMap("mid", aimMessage.mid)
                );
            }
        }

        /**
         * Removes the first cached PaasImMessage matching the local or server id through the
         * iterator, and returns whether one was removed.
         */
        private boolean deleteMessageByMsgCode(String cid, String localId, String mid) {
            List<ImMessage> messages = getAllLoadMessages(cid);
            if (messages == null) {
                return false;
            }
            for (Iterator<ImMessage> iterator = messages.iterator(); iterator.hasNext();) {
                ImMessage message = iterator.next();
                if (!(message instanceof PaasImMessage)) {
                    continue;
                }
                PaasImMessage PaasImMessage = (PaasImMessage) message;
                if (PaasImMessage.checkSameMessage(localId, mid)) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 任务状态监听 回掉
     */
    @VisibleForTesting
    public class DTMessageChangeListener implements AIMMsgChangeListener {
        /**
         * Serializes status batches, so two batches cannot update the same cached lists and
         * sending pool at once.
         */
        private final Object mSendLocker = new Object();
        /**
         * Applies send status changes to each watched conversation's cache. Sending messages
         * already in the pool are marked sending; new ones are appended and pooled unless local.
         * Sent and failed messages get their status and leave the pool. Each listener then gets
         * the live list.
         */
        @Override
        public void onMsgStatusChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgStatusChanged. size=" + ((messages != null) ? messages.size() : -1));
            }

            if (messages == null) {
                return;
            }

            synchronized (mSendLocker) {
                for (String cid : mMessageUpdateListenerMap.keySet()) {
                    ArrayList<ImMessage> messages1 = getAllLoadMessages(cid);

                    // A conversation without a cache gets an empty list put into the map, so
                    // status changes have somewhere to land.
                    if (messages1 == null) {
                        messages1 = new ArrayList<>();
                        mMessagesListMap.put(cid, messages1);
                    }

                    for (AIMMessage aimMessage : messages) {
                        // 不是同一个ConversationId的不处理
                        if (!TextUtils.equals(cid, aimMessage.getCid())) {
                            continue;
                        }

                        // 依据不同任务状态进行处理
                        AIMMsgSendStatus status = aimMessage.getStatus();
                        String localId = aimMessage.getLocalid();
                        int msgType = PaasMessageUtils.getMsgType(aimMessage);

                        if (status == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                            if (mSendingPool.isInSendingPool(localId)) {
                                replaceMessageWithTargetStatus(messages1, localId, aimMessage, ImMessage.SendStatus._SEND_ING);
                            } else {
                                ImMessage message = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMessage);
                                messages1.add(message);
                                // Local messages are appended without pool tracking; the put
                                // stores the same list again.
                                if (HermesAtmUtils.isLocalAIMMessage(aimMessage)) {
                                    // 本地消息，不用添加到sendingpool
                                    mMessagesListMap.put(cid, messages1);
                                } else {
                                    mSendingPool.addMessageIntoSendingPool(localId, message);
                                }
                            }
                        } else if (status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                            replaceMessageWithTargetStatus(messages1, localId, aimMessage, ImMessage.SendStatus._SEND_SUCCESS);
                            // Success is recorded in the pool with the message type, while failure
                            // simply removes the entry.
                            mSendingPool.markMessageSendingFinished(localId, true, msgType);
                            updateCurrentMessagesWhenFirstSend(cid, messages1, aimMessage);
                        } else if (status == AIMMsgSendStatus.SEND_STATUS_SEND_FAIL) {
                            replaceMessageWithTargetStatus(messages1, localId, aimMessage, ImMessage.SendStatus._SEND_FAILED);
                            mSendingPool.removeFromSendingPool(localId);
                            updateCurrentMessagesWhenFirstSend(cid, messages1, aimMessage);
                        }
                    }
                    final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(cid);
                    if (listeners == null || listeners.size() <= 0) {
                        continue;
                    }
                    final List<MessageChangeListener> listenersClone = new ArrayList<>(listeners);
                    for (final MessageChangeListener messageChangeListener : listenersClone) {
                        final ArrayList<ImMessage> messages2 = messages1;
                        // messages1 is the live cached list, not a snapshot.
                        mUiHandler.post(() -> messageChangeListener.onMessageUpdate(messages2));
                    }
                }
            }
        }

        /**
         * Updates the status of one message. The pooled object is preferred when its ids match;
         * otherwise the newest cached match is updated. The server id is filled in only when
         * empty. A pooled object of another type, or with other ids, ends the update without
         * touching the list.
         */
        private void replaceMessageWithTargetStatus(List<ImMessage> messages, String localId, AIMMessage aimMessage, ImMessage.SendStatus target) {
            if (messages == null || aimMessage == null) {
                return;
            }
            ImMessage sendingMessage = mSendingPool.getSendingMessage(localId);
            if (sendingMessage != null) {
                if (!(sendingMessage instanceof PaasImMessage)) {
                    return;
                }
                PaasImMessage paasImMessage = (PaasImMessage) sendingMessage;
                if (!paasImMessage.checkSameMessage(aimMessage.getLocalid(), aimMessage.getMid())) {
                    return;
                }
                sendingMessage.setSendStatus(target);
                paasImMessage.setMessage(aimMessage);
                if (TextUtils.isEmpty(paasImMessage.getId())) {
                    paasImMessage.setId(aimMessage.getMid());
                }
                return;
            }

            // 不在发送池中时，从已加载的消息中倒序查找并更新
            for (int i = messages.size() - 1; i >= 0; --i) {
                ImMessage existMessage = messages.get(i);
                if (!(existMessage instanceof PaasImMessage)) {
                    continue;
                }

                PaasImMessage existPaasMessage = (PaasImMessage)existMessage;
                if (existPaasMessage.checkSameMessage(aimMessage.getLocalid(), aimMessage.getMid())) {
                    existPaasMessage.setMessage(aimMessage);
                    existMessage.setSendStatus(target);
                    if (TextUtils.isEmpty(existPaasMessage.getId())) {
                        existPaasMessage.setId(aimMessage.getMid());
                    }
                    break;
                }
            }
        }

        /**
         * Adds the SDK message only when the cache is empty; messages1 is the list held by the
         * cache, so the add itself updates it.
         */
        private void updateCurrentMessagesWhenFirstSend(String cid, @NonNull ArrayList<ImMessage> messages1, AIMMessage aimMessage) {
            if (messages1.isEmpty()) {
                // 一般此时消息都应该在数组中
                messages1.add(PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMessage));
                updateCurrentMessages(cid, messages1);
            }
        }

        /**
         * Rewrites recalled messages in place: the newest cached match gets the recall type and a
         * recall element, then listeners get the list. Messages not flagged as recalled are
         * skipped.
         */
        @Override
        public void onMsgRecalled(ArrayList<AIMMessage> recallMessages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgRecalled. size=" + ((recallMessages != null) ? recallMessages.size() : -1));
            }

            if (recallMessages == null || recallMessages.isEmpty() || mMessageUpdateListenerMap.isEmpty()) {
                return;
            }
            for (String cid : mMessageUpdateListenerMap.keySet()) {
                List<ImMessage> currentMessages = getAllLoadMessages(cid);
                // A conversation without a cache gets an empty list for this notice only; it is
                // not stored.
                if (currentMessages == null) {
                    currentMessages = new ArrayList<>();
                }

                // 更新recall状态
                for (AIMMessage recalledMsg : recallMessages) {
                    if (recalledMsg.getIsRecall()) {
                        // 撤回消息
                        for (int i = currentMessages.size() - 1; i >= 0; --i) {
                            ImMessage imMessage = currentMessages.get(i);
                            if (!(imMessage instanceof PaasImMessage)) {
                                continue;
                            }
                            PaasImMessage paasImMessage = (PaasImMessage) imMessage;
                            if (paasImMessage.checkSameMessage(recalledMsg.getLocalid(), recalledMsg.getMid())) {
                                int recallType = PaasMessageUtils.convertRecallType(recalledMsg);
                                paasImMessage.setRecallType(recallType);
                                paasImMessage.setMessageElement(PaasMessageUtils.convertRecallMessage(recalledMsg));
                                break;
                            }
                        }
                    }
                }

                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(cid);
                if (listeners != null) {
                    final List<ImMessage> finalCurrentMessages = currentMessages;
                    mUiHandler.post(() -> {
                        for (MessageChangeListener listener : listeners) {
                            listener.onMessageUpdate(finalCurrentMessages);
                        }
                    });
                }
            }
        }

        /**
         * Local and user extension changes are only logged.
         */
        @Override
        public void onMsgLocalExtensionChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgLocalExtensionChanged. size=" + ((messages != null) ? messages.size() : -1));
            }
        }

        @Override
        public void onMsgUserExtensionChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgUserExtensionChanged. size=" + ((messages != null) ? messages.size() : -1));
            }
        }

        /**
         * For each watched conversation, cached extension data is updated before listeners are
         * notified, so they read the new values.
         */
        @Override
        public void onMsgExtensionChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgExtensionChanged. size=" + ((messages != null) ? messages.size() : -1));
            }
            if (messages == null || messages.isEmpty() || mMessageUpdateListenerMap.isEmpty()) {
                return;
            }
            for (String cid : mMessageUpdateListenerMap.keySet()) {
                if (cid == null) {
                    continue;
                }

                // 更新所有已经加载过的message的扩展字段,ui可能还没来得及promise
                updateAllLoadMessagesExt(cid, messages);

                // 出发ui更新
                notifyUpdateMessagesExt(cid, messages);
            }
        }

        @Override
        public void onMsgReadStatusChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgReadStatusChanged. size=" + ((messages != null) ? messages.size() : -1));
            }
        }

        @Override
        public void onMsgSendMediaProgressChanged(AIMMsgSendMediaProgress aimMsgSendMediaProgress) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgSendMediaProgressChanged. ");
            }
        }

        /**
         * Marks matching cached messages read. A copy of the list is scanned, but its objects are
         * the cached ones, so the status reaches the cache; listeners get the copy. One refresh is
         * posted per message of that conversation: a batch of 3 there posts 3 refreshes.
         */
        @Override
        public void onMsgUnreadCountChanged(ArrayList<AIMMessage> messages) {
            if (ImLog.debug()) {
                ImLog.dMsg("ImMessageServiceDT", "onMsgUnreadCountChanged. size=" + ((messages != null) ? messages.size() : -1));
            }

            if (messages == null || messages.isEmpty() || mMessageUpdateListenerMap.isEmpty()) {
                return;
            }
            for (String cid : mMessageUpdateListenerMap.keySet()) {
                // 更新消息已读的状态
                List<ImMessage> currentMessages = getAllLoadMessages(cid);
                if (currentMessages == null) {
                    currentMessages = new ArrayList<>();
                } else {
                    currentMessages  = new ArrayList<>(currentMessages);
                }
                for (AIMMessage aimMessage : messages) {
                    for (int i = currentMessages.size() - 1; i >= 0; --i) {
                        ImMessage imMessage = currentMessages.get(i);
                        if (!(imMessage instanceof PaasImMessage)) {
                            continue;
                        }
                        PaasImMessage paasImMessage = (PaasImMessage) imMessage;
                        if (paasImMessage.checkSameMessage(aimMessage.getLocalid(), aimMessage.getMid())) {
                            imMessage.setReadStatus(ImMessage.ReadStatus._READ);
                            break;
                        }
                    }
                }

                // 触发UI刷新，刷新未读数量
                for (AIMMessage aimMessage : messages) {
                    if (cid != null && cid.equals(aimMessage.getCid())) {
                        final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(cid);
                        if (listeners == null || listeners.size() <= 0) {
                            continue;
                        }
                        final List<MessageChangeListener> listenersCopy = new ArrayList<>(listeners);
                        final List<ImMessage> currentMessagesCopy = currentMessages;
                        mUiHandler.post(() -> {
                            for (MessageChangeListener listener : listenersCopy) {
                                if (listener != null) {
                                    listener.onMessageUpdate(currentMessagesCopy);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
