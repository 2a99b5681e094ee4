package com.alibaba.im.common.message;
import android.alibaba.track.base.model.TrackFrom;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgListLocalMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListNextMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgListPreviousMsgsListener;
import com.alibaba.dingpaas.aim.AIMMsgService;
import com.alibaba.dingpaas.base.DPSError;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.im.common.utils.ImTracker;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.callback.ImListMessageCallback;
import com.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;
import com.alibaba.openatm.openim.DTImCore;
import com.alibaba.openatm.openim.callbackhandle.AIMMsgListMsgThreadPoolWrapper;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.service.MessageFactory;
import com.alibaba.openatm.token.util.ChatTokenConfig;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImNetworkUtil;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

/**
 * ImMessageService的DT实现
 */
public class ImMessageServiceDT implements ImMessageService {
    private final ImEngine mImEngine;
    private final DTImCore mDTImCore;
    private final Handler mUiHandler;
    @Nullable
    private Long mFirstMessageTime;

    public interface OnPaasMessageResultListener {
        void onError(String errorCode, String errorMessage);

        void onMessageResult(ArrayList<ImMessage> messageList, boolean haveMoreMessage);
    }

    @Override
    public void forwardMessageWithCallback(final ImMessage source,
                                           final ImTarget target,
                                           @Nullable final ImCallback<ImMessage> callback,
                                           @Nullable TrackFrom from) {
        // Rule: if the target already has a conversation id, no conversation is created. Otherwise
        // one is created first, and the forward runs in its callback.
        final TrackFrom finalTrackFrom = TrackFrom.createOrAddNode(from, "forwardMessage");
        if (ImUtils.hasCId(target.conversationId)) {
            MessageFactory.checkAliIdBelongInSingleCId(target);
            final PaasImMessage paasImMessage = (PaasImMessage) source;
            // A source that still has a send message goes through the send/resend path instead of
            // being forwarded as an existing message.
            if (paasImMessage.getSendMessage() != null) {
                sendMessageAsNewOrResendMessage(source, callback, true, false, finalTrackFrom);
                return;
            }
            forwardMessageInner(paasImMessage, target, callback, finalTrackFrom);
            return;
        }
        // This error reaches the callback directly on the caller's thread. The createConversation
        // failures below are posted to the UI handler instead.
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
                    // Mutates the caller's target: the new conversation id, and a chat token when
                    // none was present, are written back before forwarding.
                    target.conversationId = imConversation.getId();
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

    @Override
    @Nullable
    public ImMessage getMessage(final String messageId, final String cId) {
        // A null cId throws only in debug builds. In release builds it is reported and the method
        // returns null.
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
            // Iterates over a snapshot, so a change to the live list during the loop does not
            // affect the scan. Scanning from the end returns the last matching entry.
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

    @VisibleForTesting
    public ImMessage getMessageFromMemory(final String messageId, final String clientId, final String cId) {
        final ArrayList<ImMessage> messages = getCurrentMessages(cId);
        if (null != messages && messages.size() > 0) {
            ArrayList<ImMessage> copyMsgList = new ArrayList<>(messages);
            for (int i = copyMsgList.size() - 1; i >= 0; i--) {
                final ImMessage message = copyMsgList.get(i);
                if (null != message) {
                    // Matching rule: match by message id only when both ids are non-empty.
                    // Otherwise compare client ids. Two empty client ids also count as a match, so
                    // a message without any id is matched by the first id-less entry from the end.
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

    @VisibleForTesting
    public void listMessages(final String cId, final MessageAnchor anchor, @FetchType
            final int fetchType, final ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom from) {
        // A null trackFrom is replaced so that downstream logging and tracking always receive a
        // non-null value.
        from = from == null ? new TrackFrom("listMessages") : from;
        final AIMMsgService msgService = mDTImCore.getMsgService();
        if (null == msgService) {
            final String errMsg = "listMessages msgService null. cId=" + cId + ",imCoreId=" + mDTImCore.getAliId()
                    + ",engineId=" + mImEngine.getAliId() + ",trackFrom=" + from;
            // With no msg service, the callback gets an error posted to the UI thread and nothing
            // is listed.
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
        // A positive special message time selects the search-style listing around that time. Zero
        // or negative selects normal paging.
        if (anchor.getSpecialMsgTime() <= 0) {
            listNormalMessages(cId, msgService, anchor, fetchType, callback, from);
        } else {
            listSearchMessages(cId, msgService, anchor, callback, from);
        }
    }

    @VisibleForTesting
    public void listNextMessage(final AIMMsgService aimService, final String cid, final long anchorTime, final boolean fromStart,
                                final int count, final OnPaasMessageResultListener listener, @NonNull final TrackFrom from) {
        // elapsedRealtime is monotonic, so the measured spend is unaffected by wall-clock changes.
        final long beginTime = SystemClock.elapsedRealtime();
        AIMMsgListMsgThreadPoolWrapper listNextMsgListener = new AIMMsgListMsgThreadPoolWrapper(new AIMMsgListNextMsgsListener() {
            @Override
            public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                long bizBegin = SystemClock.elapsedRealtime();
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
        // Offline, only locally stored messages are listed. Online, the remote listing is used.
        if (!ImNetworkUtil.isNetworkConnected()) {
            aimService.listNextLocalMsgs(cid, anchorTime, count, listNextMsgListener);
        } else {
            aimService.listNextMsgs(cid, anchorTime, count, listNextMsgListener);
        }

    }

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
                            // The reported anchor is the creation time of the first returned
                            // message, or -1 when the list is null or empty.
                            long anchorTime = -1;
                            if (null != msgList && msgList.size() > 0) {
                                AIMMessage msg = msgList.get(0);
                                anchorTime = msg.getCreatedAt();
                            }
                            // The callback runs on the thread chosen by the wrapper, not on the UI
                            // handler.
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

    @VisibleForTesting
    public void listNormalMessages(final String cId, final AIMMsgService msgService, final MessageAnchor anchor,
                                   @FetchType final int fetchType,
                                   final ImCallback<ArrayList<ImMessage>> callback, @NonNull final TrackFrom from) {
        // Paging starts from the newest messages when no first-message time is known or the anchor
        // index is 0.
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

        // The ternary unboxes mFirstMessageTime only when fromStart is false, which implies it is
        // non-null. The page size is 20.
        realListMessage(msgService, cId, fromStart ? -1 : mFirstMessageTime, fromStart, 20, fetchType, resultListener, from);
    }

    @VisibleForTesting
    public void listPreviousMessage(AIMMsgService aimService, final String cid, final long anchorTime, final boolean fromStart,
                                    final int count, final OnPaasMessageResultListener listener, @NonNull final TrackFrom from) {
        final long beginTime = SystemClock.elapsedRealtime();

        AIMMsgListMsgThreadPoolWrapper listPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(new AIMMsgListPreviousMsgsListener() {
            @Override
            public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                handlerListPreviousMsgSuccess(cid, fromStart, listener, msgList, hasMore, beginTime, from, false);
            }

            @Override
            public void onFailure(ArrayList<ArrayList<AIMMessage>> arrayList, DPSError error) {
                long end = SystemClock.elapsedRealtime();
                long spend = (end - beginTime);
                listener.onError("" + error.code, error.toString());
                trackImLoadMsg("listPreviousMessage onFailure. ", spend, cid, -1, error.toString(), from);
            }
        });

        // Used only for the parallel local query on first chat open. Its failure is tracked but
        // never sent to the listener, so the remote result still decides the error path.
        AIMMsgListMsgThreadPoolWrapper queryLocalPreviousMsgListener = new AIMMsgListMsgThreadPoolWrapper(
            new AIMMsgListLocalMsgsListener() {
                @Override
                public void onSuccess(final ArrayList<AIMMessage> msgList, final boolean hasMore) {
                    handlerListPreviousMsgSuccess(cid, fromStart, listener, msgList, hasMore, beginTime, from, true);
                }

                @Override
                public void onFailure(DPSError error) {
                    long end = SystemClock.elapsedRealtime();
                    long spend = (end - beginTime);
                    trackImLoadMsg("listPreviousMessagesForLocalParalle onFailure. ", spend, cid, -1, error.toString(), from);
                }
            });

        int listMessageCount = count;
        // This source requests twice the count, e.g. 20 becomes 40.
        if ("SaPlatformByBizId".equals(from.from())) {
            listMessageCount = listMessageCount * 2;
        }

        if (!ImNetworkUtil.isNetworkConnected()) {
            aimService.listPreviousLocalMsgs(cid, anchorTime, listMessageCount, listPreviousMsgListener);
        } else {
            // 首次打开聊天时，同时查询本地消息
            if ("ChatOnCreate".equals(from.from()) && ImAbUtils.chatLoadLocalWhenFirst()) {
                aimService.listPreviousLocalMsgs(cid, anchorTime, listMessageCount, queryLocalPreviousMsgListener);
            }
            aimService.listPreviousMsgs(cid, anchorTime, listMessageCount, listPreviousMsgListener);

        }
    }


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
                    // Conversion happens on the wrapper's callback thread. Only the delivery to
                    // the listener is posted to the UI handler.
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
        if (!ImNetworkUtil.isNetworkConnected()) {
            // An anchor of -1 is passed here as the anchor value used when paging starts from the
            // newest messages, as in listNormalMessages.
            msgService.listPreviousLocalMsgs(cId, -1, listMessageCount, listener1);
        } else {
            msgService.listPreviousMsgs(cId, -1, listMessageCount, listener1);
        }
    }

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
                    // The anchor comes from the first returned message's creation time, or -1 when
                    // nothing came back.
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
}
