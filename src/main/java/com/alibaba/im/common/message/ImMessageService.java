/*
 * Declares the message operations of one account. Only getMessage(messageId, cId) and
 * getAllLoadMessages return data; the rest are void. Where a result exists, it arrives through a
 * callback or listener: ImCallback for loads, searches and edits, MessageSendCallback for most
 * sends, and ImListMessageCallback for sync pages. Many operations appear as overload pairs, so a
 * caller must pick the signature that matches its data.
 */
package com.alibaba.im.common.message;

import android.alibaba.im.common.message.MediaAsset;
import android.alibaba.im.common.message.MessageSendCallback;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.track.base.model.TrackFrom;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.aim.AIMMsgBizUpdateInfo;
import com.alibaba.im.common.message.model.load.LoadMessageArgs;
import com.alibaba.im.common.message.model.load.LoadMessageResult;
import com.alibaba.im.common.model.im.ChatSearchArgs;
import com.alibaba.openatm.callback.ImListMessageCallback;
import com.alibaba.openatm.model.ImMsgSearchRemoteParams;
import com.alibaba.openatm.model.ImMsgSearchRemoteResult;
import com.alibaba.openatm.model.ImSearchMessageModel;
import com.alibaba.openatm.openim.model.IMsgStructElement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages of one account: loading pages of a conversation, sending, forwarding, recalling,
 * deleting, searching, read marks and the listeners told of message changes. Results come through
 * the callbacks.
 */
public interface ImMessageService {

    /**
     * Listeners are tied to a conversation id; removal takes the id and the listener again.
     */
    void addMessageChangedListener(String conversationId, MessageChangeListener messageChangeListener);

    void deleteMessage(ImMessage message, ImCallback callback);

    void forwardMessageWithCallback(ImMessage source, ImTarget target, @Nullable ImCallback<ImMessage> callback, @Nullable TrackFrom from);

    /**
     * Synchronous lookup; the four-argument getMessage also takes a local id and answers through a
     * callback.
     */
    ImMessage getMessage(String messageId, String cId);

    /**
     * The two sync-remote lists page from an anchor time with a count and need a non-null tracking
     * source. The Pure variant takes no anchor and reports to an ImMessageServiceDT listener that
     * may be null.
     */
    void listNextMessagesForSyncRemote(String cid, long anchorTime, int count, ImListMessageCallback callback, @NonNull TrackFrom from);

    void listPreviousMessagePure(String cId, int count, @Nullable ImMessageServiceDT.OnPaasMessageResultListener listener, @NonNull TrackFrom from);

    void listPreviousMessagesForSyncRemote(String cid, long anchorTime, int count, ImListMessageCallback callback, @NonNull TrackFrom from);

    void onMsgAddedBySyncRemote(List<AIMMessage> aimMsgList);

    void loadMessageList(String cId, ImConversation imConversation, @Nullable ChatSearchArgs chatSearchArgs, ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom);

    /**
     * Continuous loading passes a LoadMessageArgs holding the pages already loaded. It gets back a
     * LoadMessageResult with the next page and a flag for whether more remain.
     */
    void loadMessagesContinuously(LoadMessageArgs loadMessageArgs, ImCallback<LoadMessageResult> callback);

    void loadMoreMessages(String cId, ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom);

    void loadNewMessage(String cId, ImCallback<ArrayList<ImMessage>> callback, @Nullable TrackFrom trackFrom);

    void loadNextMessage(String cId, long cursor, int pageSize, ImCallback<ArrayList<ImMessage>> callback, TrackFrom trackFrom);

    void removeMessageChangedListener(String cId, MessageChangeListener messageChangeListener);

    void resendMessage(String cId, ImTarget target, MessageSendCallback sendCallback, @Nullable TrackFrom trackFrom);

    /**
     * Marks one message; the overload further down marks a list of message ids in one call.
     */
    void markMessageRead(String cId, ImMessage imMessage, ImCallback callback);

    void searchMessage(String keyword, String cId, ImCallback<ArrayList<ImMessage>> callback);

    void recallMessage(ImMessage imMessage, @Nullable ImCallback<Boolean> callback);

    void searchMessages(String searchKey, String cid, ImCallback<ArrayList<ImSearchMessageModel>> callback);

    void searchNetworkMessages(@NonNull ImMsgSearchRemoteParams params, @NonNull ImCallback<ImMsgSearchRemoteResult> callback);

    void sendAssets(MediaAsset mediaAsset, boolean isOrigin, @NonNull ImTarget realTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback callback);

    void sendAtMsg(List<IMsgStructElement> msgDatas, @NonNull ImTarget fromTarget, @Nullable ImMsgInfo imMessageInfo, MessageSendCallback sendCallback);

    /**
     * Sends a card from a single string; the overload further down sends a value map with a
     * numeric card id.
     */
    void sendCard(String s, ImTarget imTarget, ImMsgInfo imMessageInfo, MessageSendCallback callback);

    void sendText(String content, ImTarget imTarget, ImMsgInfo info, MessageSendCallback callback);

    void setInputStatus(String cId, String aliIdMember, int status);

    void trackSent(ImMsgInfo imMsgInfo, ImMessage message, String targetLongNick, long cost, boolean success, @Nullable Throwable error);

    void updateCurrentMessages(String cid, ArrayList<ImMessage> messages);

    void updateLocalMessagesBizInfo(AIMMsgBizUpdateInfo updateMsg);

    void updateMessageLocalExt(ImMessage message, HashMap<String, String> updateLocalExt, @Nullable ImCallback<Boolean> callback);

    void markMessageRead(String cid, List<String> mIds, ImCallback callback);

    void sendCard(Map<String, String> values, int cardId, ImTarget target, ImMsgInfo msgInfo, MessageSendCallback sendCallback);

    void getMessage(String mId, String localId, String cId, ImCallback<ImMessage> imCallback);

    /**
     * forwardMessage reports through a MessageSendCallback. forwardMessageWithCallback, declared
     * above, delivers the forwarded ImMessage through an optional ImCallback instead.
     */
    void forwardMessage(ImMessage message, ImTarget target, MessageSendCallback messageSendCallback, @Nullable TrackFrom globalFrom);

    ArrayList<ImMessage> getAllLoadMessages(String cid);

    void sendLocalMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom);

    /**
     * sendMessage and sendLocalMessage share one signature, an ImMessage plus an ImCallback for
     * the resulting message, and differ only in name here.
     */
    void sendMessage(ImMessage message, ImCallback<ImMessage> messageCallback, @Nullable TrackFrom globalFrom);
}
