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
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgRecallMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.dingpaas.aim.AIMSearchChatContentParams;
import com.alibaba.dingpaas.aim.AIMSearchChatResult;
import com.alibaba.dingpaas.aim.AIMSearchService;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.im.common.message.model.load.LoadMessageArgs;
import com.alibaba.im.common.message.model.load.LoadMessageResult;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.im.common.utils.HermesAtmUtils;
import com.alibaba.im.common.utils.ImTracker;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.callbackhandle.AIMMsgListMsgThreadPoolWrapper;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Message service backed by the AIM SDK. It keeps a per-conversation cache of messages and
 * delivers most results through the UI handler.
 */
public class ImMessageServiceDT implements ImMessageService {

    private final DTImCore mDTImCore;
    /**
     * Cache of messages per conversation id; lists are appended under a lock on this map.
     */
    @VisibleForTesting
    final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;
    private final Handler mUiHandler;
    @Nullable
    private Long mLastMessageTime;
    private boolean mHasOnDataClear;
    @VisibleForTesting
    DTPushMessageListener mDTPushMessageListener;
    @VisibleForTesting
    DTMessageChangeListener mDTMessageChangeListener;
    /**
     * Change listeners per conversation id; its keys choose which conversations sync events are
     * cached for.
     */
    @VisibleForTesting
    final Map<String, List<MessageChangeListener>> mMessageUpdateListenerMap = new ConcurrentHashMap<>();

    public interface OnPaasMessageResultListener {
        void onMessageResult(final ArrayList<ImMessage> imMessages, boolean hasMore);

        void onError(final String message, String info);
    }

    /**
     * Only messages whose cid matches conversationId are forwarded. Each one is posted separately
     * to the UI thread as a single-element list.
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

    @Override
    public void onMsgAddedBySyncRemote(List<AIMMessage> aimMsgList) {
        // A null or empty batch returns before any logging or caching.
        if (aimMsgList == null || aimMsgList.size() == 0) return;
        if (ImLog.debug()) {
            StringBuilder logStr = new StringBuilder("ImMessageServiceDT");
            for (AIMMessage message : aimMsgList) {
                logStr.append(" sender=").append(message.sender.uid).append(",bizText=").append(message.bizInfo.bizText);
            }
            ImLog.dMsg("ImMessageServiceDT", "onMsgAdded " + logStr);
        }
        // Only conversations that currently have a change listener are walked, so incoming
        // messages for other conversations are neither cached nor announced here.
        for (final String conversationId : mMessageUpdateListenerMap.keySet()) {
            final List<AIMMessage> messages = new ArrayList<>(aimMsgList.size());
            for (AIMMessage message : aimMsgList) {
                // Only normal messages that belong to this conversation are kept.
                if (ImUtils.isNormalMsg(message) && conversationId.equals(message.getCid())) {
                    messages.add(message);
                }
            }
            if (messages.isEmpty()) continue;
            ArrayList<ImMessage> messagesList = getCurrentMessages(conversationId);
            // The first synced message for a conversation with no cached list creates that list
            // and stores it.
            if (messagesList == null) {
                messagesList = new ArrayList<>();
                mMessagesListMap.put(conversationId, messagesList);
            }
            for (AIMMessage message : messages) {
                ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(),
                        message, PaasMessageUtils.buildSendUserFromMessage(mDTImCore.getAliId(), message));
                // The per-conversation lists are plain ArrayLists, so adds are guarded by locking
                // on the map object itself; other code touching these lists has to hold the same
                // lock.
                synchronized (mMessagesListMap) {
                    messagesList.add(imMessage);
                }
            }
            List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(conversationId);
            if (listeners == null || listeners.isEmpty()) continue;
            // Iterate over a copy so that listeners removed during delivery do not disturb this
            // loop.
            List<MessageChangeListener> listenerTemp = new ArrayList<>(listeners);
            for (MessageChangeListener listener : listenerTemp) {
                // This message is built from the first entry of the whole incoming batch, before
                // the per-conversation filter, and is converted once for each listener.
                ImMessage imMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMsgList.get(0));
                final ArrayList<ImMessage> finalMessagesList = messagesList;
                // Listeners receive the whole cached list for the conversation, not just the
                // messages added in this batch.
                mUiHandler.post(() -> listener.onAddMsgsBySyncRemote(conversationId, finalMessagesList, imMessage));
            }
        }
    }

    /**
     * Two-step search: first fetch one message before the anchor time, then fetch 20 following
     * messages starting from that message, so the result opens just before the searched message.
     */
    @VisibleForTesting
    public void listSearchMessages(final String cId, final AIMMsgService msgService, MessageAnchor anchor,
                                   final ImCallback<ArrayList<ImMessage>> callback, @NonNull final TrackFrom trackFrom) {
        // A zero anchor time becomes -1, the same cursor the other loaders use when they have
        // none; otherwise the cursor starts one second before the anchor, e.g. 1700000005000
        // becomes 1700000004000.
        final long finalCursor =anchor.getSpecialMsgTime() == 0? -1:anchor.getSpecialMsgTime()-1000;
        realListMessage(msgService, cId, finalCursor, true, 10, 1, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> imMessages, boolean hasMore) {
                // If the first step returns nothing, the second step reuses the original cursor.
                long cursor = finalCursor;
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
     * Invalid search args load with direction 1 from anchor time 0; valid args anchor on the
     * searched message's id and time with direction 0.
     */
    @Override
    public void loadMessageList(String cId, ImConversation imConversation, @Nullable ChatSearchArgs chatSearchArgs, ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        MessageAnchor anchor = new MessageAnchor(0);
        if (!ChatSearchArgs.isValid(chatSearchArgs)) {
            anchor.setSpecialMsgTime(0);
            listMessages(cId, anchor, 1, callback, trackFrom);
        } else {
            anchor.setPaasMsgId(chatSearchArgs.getMsgId());
            anchor.setSpecialMsgTime(chatSearchArgs.getMsgTime());
            listMessages(cId, anchor, 0, callback, trackFrom);
        }
    }

    /**
     * The cursor is the creation time of the first already-loaded item, or -1 when nothing is
     * loaded or that item carries no SDK message. The callback must be non-null, since it is
     * called without a check.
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
        // Elapsed realtime is monotonic, so the reported cost is not affected by wall-clock
        // changes.
        final long beginTime = SystemClock.elapsedRealtime();
        final AIMMsgListPreviousMsgsListener originalListener = new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(ArrayList<AIMMessage> aimMessages, final boolean hasMore) {
                final long costTime = SystemClock.elapsedRealtime() - beginTime;
                // A null list is reported as -1 so that it takes the same early-return path as an
                // empty one.
                final int size = aimMessages == null ? -1 : aimMessages.size();
                if (ImLog.debug()) {
                    ImLog.dMsg("ImMessageServiceDT", "loadMessagesContinuously. args=" + loadMessageArgs +
                            ",hasMore=" + hasMore + ",AIMMessagesSize=" + size);
                }
                final LoadMessageResult result = new LoadMessageResult();
                result.setHasMore(hasMore);
                // With nothing loaded, the result holds only hasMore and has no page data; no
                // success monitor event is sent.
                if (size <= 0) {
                    mUiHandler.post(() -> callback.onSuccess(result));
                    return;
                }
                ArrayList<ImMessage> list = PaasMessageUtils.convertMessagesByAIM(mDTImCore.getAliId(), aimMessages);
                // When data is already loaded, the new page is passed through
                // removeDuplicatePrevious together with that data before it is returned.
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
                // Unlike the success path, failures are delivered directly and not posted to the
                // UI handler.
                callback.onError(new IllegalStateException(errorMsg), errorMsg);
                ImUtils.monitorUT("loadMessagesContinuouslyMonitor", new TrackMap("case", "onFailure").addMap("costTime", costTime));
            }
        };
        AIMMsgListMsgThreadPoolWrapper finalListener = new AIMMsgListMsgThreadPoolWrapper(originalListener);
        // Online, the remote list call is used; offline, the local one with the same cursor and
        // page size.
        if (ImNetworkUtil.isNetworkConnected()) {
            msgService.listPreviousMsgs(loadMessageArgs.getCId(), cursor, loadMessageArgs.getPageSize(), finalListener);
        } else {
            msgService.listPreviousLocalMsgs(loadMessageArgs.getCId(), cursor, loadMessageArgs.getPageSize(), finalListener);
        }
    }

    @Override
    public void loadMoreMessages(final String cId, final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom) {
        listMessages(cId, new MessageAnchor(1), 1, callback, trackFrom);
    }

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
        // Read the field once so that the null check and the unboxing use the same value; with no
        // known time the cursor is -1.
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
                    // SDK errors reach the caller as ImException with code -2 and the SDK code
                    // string as its message.
                    callback.onError(new ImException(-2, code), message);
                }
            }
        }, tFrom);
    }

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
        // The caller's cursor and page size are passed through unchanged; direction 0 lists next
        // messages.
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
        // An entry is also dropped when its list is missing or now empty, so the map's keys stay
        // limited to conversations with live listeners, which the sync and update paths rely on.
        if (messageChangeListeners == null || messageChangeListeners.isEmpty()) {
            mMessageUpdateListenerMap.remove(cId);
        }
        // Once no conversation is listened to, the SDK push and change listeners are detached as
        // well.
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
     * With no cached message, the error callback gets all-null arguments. On success the cached
     * message is reported, not the one passed to onSuccess.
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
     * A null message is ignored, and the callback is never invoked.
     */
    @Override
    public void markMessageRead(String cId, ImMessage imMessage, ImCallback callback) {
        if (imMessage == null) {
            return;
        }
        markMessageRead(cId, Collections.singletonList(imMessage.getId()), callback);
    }

    /**
     * The callback must be non-null on the missing-service and failure paths; only the success
     * path checks it.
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
        // With an empty cId, the conversation id list is passed to the search params as null.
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
                        // Only normal messages from the search hits are converted and returned.
                        if (ImUtils.isNormalMsg(result.message)) {
                            messages.add(PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), result.getMessage()));
                        }
                    }
                    // Success is posted to the UI thread, while onFailure calls the callback
                    // directly.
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

    @Override
    public void recallMessage(final ImMessage imMessage, @Nullable final ImCallback<Boolean> callback) {
        final TrackMap monitorTrackMap = new TrackMap("selfAliId", mDTImCore.getAliId())
                .addMap("businessLine", "msg").addMap("operateType", "recall");
        // Any message that is not a PaasImMessage, null included, is rejected and traced with code
        // -11.
        if (!(imMessage instanceof PaasImMessage)) {
            if (callback != null) {
                callback.onError(new IllegalStateException("imMessage null"), "imMessage null");
            }
            ImTracker.monitorFullTraceFail("IMBizPaasMsgRevokeMsg", monitorTrackMap, String.valueOf(-11), "imMessage null");
            return;
        }

        // The trace map gets id and cid only after the type check, so the earlier failure trace
        // carries just the self id and operation.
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
                // The local recall tip is sent only after the callback has been told of success.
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
     * Direction 1 pages backwards from the cursor; any other value pages forwards.
     */
    @VisibleForTesting
    public void realListMessage(AIMMsgService msgService, final String cId, final long cursor,
                                final boolean firstPage, final int pagesSize, @FetchType int direction, OnPaasMessageResultListener listener, @NonNull final TrackFrom trackFrom) {
        // Every new fetch starts with this flag cleared.
        mHasOnDataClear = false;
        // 1 lists previous messages, anything else lists next messages
        if (direction == 1) {
            listPreviousMessage(msgService, cId, cursor, firstPage, pagesSize, listener, trackFrom);
        } else {
            listNextMessage(msgService, cId, cursor, firstPage, pagesSize, listener, trackFrom);
        }
    }

}
