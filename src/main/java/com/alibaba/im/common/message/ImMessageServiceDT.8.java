package com.alibaba.im.common.message;

import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgChangeListener;
import com.alibaba.dingpaas.aim.AIMMsgListener;
import com.alibaba.dingpaas.aim.AIMMsgSendMediaProgress;
import com.alibaba.dingpaas.aim.AIMMsgSendStatus;
import com.alibaba.dingpaas.aim.AIMMsgSourceType;
import com.alibaba.dingpaas.aim.AIMNewMessage;
import com.alibaba.dingpaas.aim.AIMSearchChatContentListener;
import com.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.openim.DTImCore;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import com.alibaba.openatm.openim.model.PaasImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the loaded messages and the change listeners for each conversation id, plus a pool of
 * messages still being sent. Every listener callback is posted to mUiHandler.
 */
public class ImMessageServiceDT implements ImMessageService {
    /**
     * 最近会话列表 中的 消息更新接口 键值对
     */
    @VisibleForTesting
    final Map<String, List<MessageChangeListener>> mMessageUpdateListenerMap = new ConcurrentHashMap<>();

    @VisibleForTesting
    final LocalMessageSendingPool mSendingPool = new LocalMessageSendingPool();

    private final DTImCore mDTImCore;

    @VisibleForTesting
    final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;

    private final Handler mUiHandler;


    @VisibleForTesting
    public class DTPushMessageListener implements AIMMsgListener {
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

            // With no registered conversation there is nothing to group by, so new messages are
            // not cached at all.
            if (mMessageUpdateListenerMap.isEmpty()) {
                return;
            }

            // 按cid分组，并更新回掉
            for (String cid : mMessageUpdateListenerMap.keySet()) {
                // 过滤不是该cid的消息
                List<AIMNewMessage> matchedMessages = new ArrayList<>(messages.size());
                for (AIMNewMessage message : messages) {
                    // Only normal messages of this cid are kept. A message whose cid has no
                    // registered listener is never cached here.
                    if (ImUtils.isNormalMsg(message.msg) && cid.equals(message.getMsg().getCid())) {
                        matchedMessages.add(message);
                    }
                }
                if (matchedMessages.isEmpty()) {
                    continue;
                }

                ArrayList<ImMessage> currentMessages = getCurrentMessages(cid);
                // When no list exists for this cid yet, one is created and stored, so later status
                // and removal events can find these messages.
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
                    // Only messages sent from this side and still sending go into the pool. Local
                    // messages stay out of it.
                    if (message.getType() == AIMMsgSourceType.SOURCE_TYPE_SEND && aimMessage.getStatus() == AIMMsgSendStatus.SEND_STATUS_SENDING) {
                        if (!HermesAtmUtils.isLocalAIMMessage(message.getMsg())) {
                            mSendingPool.addMessageIntoSendingPool(message.getMsg().getLocalid(), imMessage);
                        }
                    }
                    // Appends are guarded by the map object, since the same list can be read from
                    // the UI thread.
                    synchronized (mMessagesListMap) {
                        currentMessages.add(imMessage);
                    }
                }

                // 在handler中执行回掉：聊天页面、最近会话列表页
                final List<MessageChangeListener> listeners = mMessageUpdateListenerMap.get(cid);
                if (listeners == null || listeners.isEmpty()) {
                    continue;
                }
                // Iterates a copy so that listeners registered or removed meanwhile do not disturb
                // this loop.
                for (final MessageChangeListener listener : new ArrayList<>(listeners)) {
                    // 目前只处理第一条消息
                    ImMessage firstMessage = null;
                    // The first message comes from the whole incoming batch, not from
                    // matchedMessages. It is converted again for each listener, without the sender
                    // user that the cached copies get.
                    if (messages.size() >= 1) {
                        firstMessage = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), messages.get(0).getMsg());
                    }
                    final ImMessage finalFirstMessage = firstMessage;
                    final ArrayList<ImMessage> finalCurrentMessages = currentMessages;
                    // The posted task gets the live cached list, not a copy, so anything added
                    // before it runs on the UI thread is visible to the listener.
                    mUiHandler.post(() -> {
                        if (listener != null) {
                            listener.onMessageChanged(cid, finalCurrentMessages, finalFirstMessage, 3);
                        }
                    });
                }
            }
        }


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
                // Messages without a cid leave the sending pool but are not searched for in any
                // loaded list.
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
                // The posted task reads the loaded messages again when it runs, so it reflects the
                // state on the UI thread, not at removal time.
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
         * Removes only the first message matching localId or mid and reports whether one was
         * removed. Entries that are not PaasImMessage are skipped.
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
         * Serializes status-change batches delivered to this listener instance, so pool and list
         * updates for one batch do not interleave with another.
         */
        private final Object mSendLocker = new Object();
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

                    // A list is created for every cid that has listeners, even when no message in
                    // the batch belongs to it.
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
                            // A message already in the pool is updated in place. Otherwise it is
                            // appended and, unless it is local, pooled by localid so later status
                            // changes reach this same instance.
                            if (mSendingPool.isInSendingPool(localId)) {
                                replaceMessageWithTargetStatus(messages1, localId, aimMessage, ImMessage.SendStatus._SEND_ING);
                            } else {
                                ImMessage message = PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMessage);
                                messages1.add(message);
                                if (HermesAtmUtils.isLocalAIMMessage(aimMessage)) {
                                    // 本地消息，不用添加到sendingpool
                                    mMessagesListMap.put(cid, messages1);
                                } else {
                                    mSendingPool.addMessageIntoSendingPool(localId, message);
                                }
                            }
                        } else if (status == AIMMsgSendStatus.SEND_STATUS_SENT_SUCCESS) {
                            replaceMessageWithTargetStatus(messages1, localId, aimMessage, ImMessage.SendStatus._SEND_SUCCESS);
                            // Replace before updating the pool. replaceMessageWithTargetStatus
                            // finds the message through the pool first, and only scans the loaded
                            // list when the pool no longer has it.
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
                    // The copy protects iteration, but every posted task receives the live list
                    // messages1.
                    final List<MessageChangeListener> listenersClone = new ArrayList<>(listeners);
                    for (final MessageChangeListener messageChangeListener : listenersClone) {
                        final ArrayList<ImMessage> messages2 = messages1;
                        mUiHandler.post(() -> messageChangeListener.onMessageUpdate(messages2));
                    }
                }
            }
        }

        private void replaceMessageWithTargetStatus(List<ImMessage> messages, String localId, AIMMessage aimMessage, ImMessage.SendStatus target) {
            if (messages == null || aimMessage == null) {
                return;
            }
            // A pooled message takes priority. If the pooled entry is not a PaasImMessage or does
            // not match the localid and mid, the method returns without touching the loaded list.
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
                // The server id fills in only when none is set yet, so an existing id is never
                // overwritten.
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
         * Only acts when the loaded list is empty. A non-empty list that lacks this message is
         * left unchanged.
         */
        private void updateCurrentMessagesWhenFirstSend(String cid, @NonNull ArrayList<ImMessage> messages1, AIMMessage aimMessage) {
            if (messages1.isEmpty()) {
                // 一般此时消息都应该在数组中
                messages1.add(PaasMessageUtils.convertMessageByAIM(mDTImCore.getAliId(), aimMessage));
                updateCurrentMessages(cid, messages1);
            }
        }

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
                // This fallback list is not stored in mMessagesListMap, so listeners are then told
                // about an empty list.
                if (currentMessages == null) {
                    currentMessages = new ArrayList<>();
                }

                // 更新recall状态
                for (AIMMessage recalledMsg : recallMessages) {
                    // Only messages flagged as recalled are changed. Their element is replaced
                    // with the recall content and the recall type is recorded.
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
                // Unlike the other callbacks, the listener list is iterated inside the posted task
                // without being copied first.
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
                // Listeners get a copy of the list, but the ImMessage objects in it are shared, so
                // the read status is set on the cached messages too.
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
                    // One task is posted for each message in the batch whose cid matches. A batch
                    // with 3 messages for this cid refreshes the listeners 3 times with the same
                    // list.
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

    /**
     * One instance is reused across paged search requests. getFirstListener sets the first-request
     * flag but keeps the previous mTotalCount.
     */
    @VisibleForTesting
    public abstract static class AIMSearchListener implements AIMSearchChatContentListener {

        boolean mIsFirstRequest;
        int mTotalCount;
        /**
         * Clears the first-request flag and records the total, returning this same instance
         * instead of a new one.
         */
        public AIMSearchListener getNextListener(int totalCount){
            mIsFirstRequest = false;
            mTotalCount = totalCount;
            return this;
        }

        public AIMSearchListener getFirstListener(){
            mIsFirstRequest = true;
            return this;
        }
    }
}
