/*
 * Adapts the app's MessageService interface onto a messaging data SDK, covering paged history
 * loading, single-message lookup, send, resend, forward, delete, recall, read marking and typing
 * status. Each operation reads the SDK facade from the shared PaasImCore and fails early when it
 * is null. Every listing path goes through realListMessage, which merges each SDK batch into a
 * per-conversation cached list and records head and tail messages as paging anchors.
 * getCurrentMessages and the synchronous getMessage read only that cache. Sending, local sending
 * and forwarding all end in sendMessageAsNewOrResendMessage, which chooses between a fresh send
 * and a resend from the message's SDK state, and many SDK results are posted to the main thread.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImMessageUpdateListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImChannelTrackModel;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.openim.PaasImCore;
import android.alibaba.openatm.openim.factory.PaasMessageUtils;
import android.alibaba.openatm.openim.model.PaasImMessage;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import com.alibaba.openatm.util.ImLog;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.search.api.ISearchService;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An instance keeps its caches for its whole lifetime, and the same conversation id keys the
 * message list map and both anchor maps, so a change to how one is keyed must be made to all
 * three.
 */
public class MessageServicePaas implements MessageService {

    private static final String TAG = "PaaSMessage";
    /**
     * Source of the SDK facade, login service and search service; the facade is fetched again on
     * every call instead of being kept, so each operation sees whether it is available at that
     * moment.
     */
    private final PaasImCore mPaasImCore;
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread; this is how
     * send results, lookup results and several error paths reach callers.
     */
    private final Handler mUiHandler;
    /**
     * Cached merged list per conversation id; realListMessage builds a fresh copy on every merge
     * and stores that copy, so a list already given to a listener is not changed in place by later
     * merges.
     */
    private final ConcurrentHashMap<String, ArrayList<ImMessage>> mMessagesListMap;

    /**
     * Paging anchors, kept per conversation: the head and tail of the last merged batch.
     */
    private final ConcurrentHashMap<String, Message> mFirstMessageMap = new ConcurrentHashMap<>();
    /**
     * Read only by listNewMessages as the start point for newer messages; written on every
     * FetchTypeNew merge and on FetchTypeOld first pages.
     */
    private final ConcurrentHashMap<String, Message> mLastMessageMap = new ConcurrentHashMap<>();
    /**
     * Set to false at the start of each realListMessage call and to true once the cached list has
     * been cleared for a first page; it is one field shared by all conversations and requests.
     */
    private boolean mHasOnDataClear;
    /**
     * Holds the most recent non-empty batch received by any listing request; it is not reset per
     * request, and listeners receive it as their MessageResult.
     */
    private MessageResult mTempMessageResult;

    /**
     * Creating the Handler with the main looper lets this constructor run on any thread.
     */
    public MessageServicePaas(PaasImCore paasImCore) {
        mPaasImCore = paasImCore;
        mMessagesListMap = new ConcurrentHashMap<>();
        mUiHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void listMessages(String conversationId,
                                    Conversation conversation,
                                    MessageAnchor messageAnchor,
                                    boolean isPageUp,
                                    String height,
                                    ImCallback<ArrayList<ImMessage>> callback) {
        // This override always pages toward older messages; the anchor's paasMsgId and index then
        // pick the route inside the five-argument overload.
        listMessages(conversationId, conversation, messageAnchor, FetchType.FetchTypeOld, callback);
    }

    /**
     * Fetches up to 20 messages newer than the stored tail anchor and appends them to the cached
     * list; when no tail has been stored yet, the SDK receives a null anchor message.
     */
    @Override
    public void listNewMessages(String conversationId, Conversation conversation, final ImCallback<ArrayList<ImMessage>> callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        // A missing facade is reported synchronously on the caller's thread, while SDK errors
        // coming back through realListMessage are posted to the main thread.
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        // Continues after this conversation's last message without clearing the cache, so newer
        // messages are appended to what is already loaded.
        realListMessage(serviceFacade, conversation, conversationId, mLastMessageMap.get(conversationId),false, 20, FetchType.FetchTypeNew, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> messages, final MessageResult messageResult) {
                if (callback != null) {
                    callback.onSuccess(messages);
                }
            }

            // The -2 code marks failures from the new-message path; the other listing paths wrap
            // the SDK code in a RuntimeException instead.
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(new ImException(-2, errorCode), errorMsg);
                }
            }
        });
    }

    /**
     * Routes by anchor: an empty paasMsgId means ordinary paging by index, otherwise the request
     * jumps to a specific message. The anchor must be non-null, since getPaasMsgId is called on it
     * without a check.
     */
    public void listMessages(String conversationId,
                                   Conversation conversation,
                                   final MessageAnchor anchor,
                                   FetchType fetchType,
                                   final ImCallback<ArrayList<ImMessage>> callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        if (TextUtils.isEmpty(anchor.getPaasMsgId())) {
            listNormalMessages(conversationId, conversation, serviceFacade, anchor, fetchType, callback);
        } else {
            listSearchMessages(conversationId, conversation, serviceFacade, anchor, callback);
        }
    }

    /**
     * Loads history around a located message in two chained fetches: up to 20 messages older than
     * the target as a first page that replaces the cache, then one newer message starting from the
     * first element of the MessageResult handed back. The second fetch starts only after the first
     * has merged.
     */
    private void listSearchMessages(String conversationId, final Conversation paasConv, final IDataSDKServiceFacade serviceFacade, final MessageAnchor anchor, final ImCallback<ArrayList<ImMessage>> callback) {
        MsgLocate locate = new MsgLocate();
        locate.setCid(conversationId);
        MsgCode code = new MsgCode(anchor.getPaasMsgId(), null);
        locate.setCode(code);
        // The anchor Message is built locally from the search code and the anchor's special
        // message time rather than loaded from the SDK.
        Message message = new Message(code);
        message.setSendTime(anchor.getSpecialMsgTime());
        // firstPage true clears the cached list before the batch is added, and with FetchTypeOld
        // both the head and tail anchors are moved as traced in realListMessage.
        realListMessage(serviceFacade, paasConv, conversationId, message, true, 20, FetchType.FetchTypeOld, new OnPaasMessageResultListener() {
            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(new RuntimeException(errorCode), errorMsg);
                }
            }

            @Override
            public void onMessageResult(ArrayList<ImMessage> messages, final MessageResult messageResult) {
                // Any empty or missing part ends this path with a fresh empty list instead of
                // passing on the partial result, so the second fetch is skipped.
                if (messages == null || messages.size() == 0 || messageResult == null || messageResult.getData() == null || messageResult.getData().size() == 0) {
                    if (callback != null) {
                        callback.onSuccess(new ArrayList<ImMessage>());
                    }
                    return;
                }

                // This takes the first element in the SDK's own batch order; realListMessage
                // reversed only its private copy, not the data inside the MessageResult.
                final Message message = messageResult.getData().get(0);
                // limit 1 and firstPage false: the single result is appended to the list from the
                // first step and becomes the last message.
                realListMessage(serviceFacade, paasConv, conversationId, message, false, 1, FetchType.FetchTypeNew, new OnPaasMessageResultListener() {
                    @Override
                    public void onMessageResult(ArrayList<ImMessage> messages, final MessageResult messageResult) {

                        if (callback != null) {
                            callback.onSuccess(messages);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        if (callback != null) {
                            callback.onError(new RuntimeException(errorCode), errorMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * Plain paging path; the fetch type comes from the caller, which for the listMessages override
     * is always FetchTypeOld. Results are passed straight through, and the hasMore flag is only
     * logged when debug logging is on.
     */
    private void listNormalMessages(String conversationId, final Conversation paasConv, final IDataSDKServiceFacade serviceFacade, final MessageAnchor anchor, FetchType fetchType, final ImCallback<ArrayList<ImMessage>> callback) {
        // Index 0 starts from no anchor and replaces the cache. Any other index continues from
        // the first message stored for this conversation.
        boolean firstPage = anchor.getIndex() == 0;
        // When the index is non-zero but no head anchor was stored, the lookup yields null and the
        // SDK is asked with no anchor, while firstPage stays false so the batch is merged into the
        // cache rather than replacing it.
        Message message = firstPage ? null : mFirstMessageMap.get(conversationId);
        realListMessage(serviceFacade, paasConv, conversationId, message,firstPage, 20, fetchType, new OnPaasMessageResultListener() {
            @Override
            public void onMessageResult(ArrayList<ImMessage> messages, final MessageResult messageResult) {
                if (ImLog.debug()) {
                    if (messageResult != null) {
                        ImLog.dMsg(TAG, "listNormalMessages HasMore=" + messageResult.isHasMore());
                    }
                }
                if (callback != null) {
                    callback.onSuccess(messages);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onError(new RuntimeException(errorCode), errorMsg);
                }
            }
        });
    }

    /**
     * Core fetch-and-merge step for every listing path. It asks the SDK for up to limit messages
     * from the anchor message in the given direction, gathers every onData batch into an
     * insertion-ordered set, and in onComplete merges that set into a copy of the cached list,
     * moves the anchors and stores the copy. Success reaches the listener on the thread that
     * delivers onComplete; errors are posted to the main thread.
     */
    private void realListMessage(final IDataSDKServiceFacade serviceFacade, final Conversation paasConv, final String conversationId, final Message message, final boolean firstPage, final int limit, final FetchType fetchType, final OnPaasMessageResultListener listener) {
        // Reset here so the first-page clear in onComplete can take place for this request.
        mHasOnDataClear = false;
        serviceFacade.getMessageService().listMessageByConversationCode(
                conversationId, message,
                limit, fetchType, null,
                new DataCallback<MessageResult>() {
                    // onData may be called more than once per request; the LinkedHashSet keeps
                    // arrival order and skips a Message equal to one already added, and the
                    // synchronized wrapper makes each addAll atomic against other calls on the
                    // set.
                    final Set<Message> mergeMessageSet = Collections
                            .synchronizedSet(new LinkedHashSet<Message>());

                    @Override
                    public void onData(final MessageResult result) {
                        if (ImLog.debug() && result != null && result.getData() != null) {
                            ImLog.dMsg(TAG, "listMessageByConversationCode onData " + result.getData().size());
                        }
                        if (result != null
                                && result.getData() != null && result.getData().size() > 0) {
                            // Only a non-empty batch replaces mTempMessageResult or adds to the
                            // merge set.
                            mTempMessageResult = result;
                            mergeMessageSet.addAll(result.getData());
                        } else {
                            // An empty batch while logged out asks the channel helper to check
                            // whether the channel should be reset; an empty batch while logged in
                            // is ignored.
                            boolean isLogin = ImContextFactory.getInstance().withPaas().isLogin();
                            if (!isLogin) {
                                ImChannelTrackModel paasChannelTrackModel = new ImChannelTrackModel("loadMessages", "onData");
                                ImChannelHelper.getInstance().checkIfNeedResetChannel(paasChannelTrackModel);
                            }
                        }

                    }

                    @Override
                    public void onComplete() {
                        final ArrayList<ImMessage> result;
                        // Starts from a copy so the list stored earlier, and any list already
                        // given to a caller, is never modified here.
                        final ArrayList<ImMessage> cachedResult = mMessagesListMap.get(conversationId);
                        if (cachedResult == null) {
                            result = new ArrayList<>(20);
                        } else {
                            result = new ArrayList<>(cachedResult);
                        }

                        // With nothing merged, the copy goes back unchanged: the anchors and the
                        // cache entry stay as they were, and a first page clears nothing.
                        if (mergeMessageSet.isEmpty()) {
                            if (listener != null) {
                                listener.onMessageResult(result,mTempMessageResult);
                            }
                            return;
                        }
                        final List<Message> messageList = new ArrayList<>(
                                mergeMessageSet);
                        // For FetchTypeOld the batch is reversed before use, and the first
                        // message moves to its new head, the paging anchor for the next older
                        // page. For example, a batch [a,b,c] becomes [c,b,a], the first message
                        // becomes c, and on a later page it is put in front of the cached list.
                        // Only a first page also moves the last message.
                        if (fetchType == FetchType.FetchTypeOld) {
                            Collections.reverse(messageList);
                            mFirstMessageMap.put(conversationId, messageList.get(0));
                            if (firstPage) {
                                mLastMessageMap.put(conversationId, messageList.get(messageList.size() - 1));
                            }
                        } else {
                            // For FetchTypeNew the batch keeps its order and its last element
                            // becomes the tail, so the next listNewMessages continues after it;
                            // only a first page also resets the head.
                            mLastMessageMap.put(conversationId, messageList.get(messageList.size() - 1));
                            if (firstPage) {
                                mFirstMessageMap.put(conversationId, messageList.get(0));
                            }
                        }
                        // Conversion uses the order left after any reversal, so imMessages lines
                        // up with the anchors chosen above.
                        final ArrayList<ImMessage> imMessages = PaasMessageUtils.convertMessages(messageList, paasConv);

                        // A first page drops the earlier cached messages before the batch is
                        // added; once the flag is set, no further clear happens until the next
                        // realListMessage call resets it.
                        if (firstPage && result.size() > 0 && !mHasOnDataClear) {
                            result.clear();
                            mHasOnDataClear = true;
                        }
                        // New batches, and any batch landing in an empty list, go at the end;
                        // older pages go in front. Example: cached [d,e] plus an old page
                        // converted to [a,b,c] gives [a,b,c,d,e], and a new batch [f] then gives
                        // [a,b,c,d,e,f].
                        if (result.isEmpty() || fetchType == FetchType.FetchTypeNew) {
                            result.addAll(imMessages);
                        } else {
                            result.addAll(0, imMessages);
                        }
                        // Stored before the listener runs, so a getCurrentMessages call made
                        // inside the callback already sees the merged list.
                        mMessagesListMap.put(conversationId, result);
                        if (listener != null) {
                            listener.onMessageResult(result,mTempMessageResult);
                        }
                    }

                    @Override
                    public void onError(final String errorCode, final String errorMsg,
                                        Object extras) {

                        // The cache and anchors are left untouched on error; the listener hears
                        // about it on the main thread, and every listing error also asks the
                        // channel helper to check for a reset.
                        final String errInfo = errorCode + ";" + errorMsg;
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "listMessageByConversationCode: " + errInfo + ";" + extras);
                        }

                        if (listener != null) {
                            mUiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(errorCode, errorMsg);
                                }
                            });
                        }

                        ImChannelTrackModel paasChannelTrackModel = new ImChannelTrackModel("loadMessages", "onError", errInfo);
                        ImChannelHelper.getInstance().checkIfNeedResetChannel(paasChannelTrackModel);
                    }
                });
    }

    /**
     * Returns the cached list object itself, or null when the conversation has never been merged;
     * it reflects the last completed merge.
     */
    @Override
    public ArrayList<ImMessage> getCurrentMessages(String conversationId) {
        return mMessagesListMap.get(conversationId);
    }

    @Override
    public ImMessage getMessage(String clientId, String conversationId) {
        // Iterates over a copy from the end, so the newest entry whose getId equals clientId wins;
        // a null clientId, or no cache for the conversation, returns null.
        ArrayList<ImMessage> tempMessages = this.getCurrentMessages(conversationId);
        if (tempMessages != null && !tempMessages.isEmpty()) {
            ArrayList<ImMessage> messageList = new ArrayList<ImMessage>(
                    tempMessages);
            for (int i = messageList.size() - 1; i >= 0; i--) {
                ImMessage msg = messageList.get(i);
                if ((clientId != null && msg != null
                        && clientId.equals(msg.getId()))) {
                    return msg;
                }
            }
        }
        return null;
    }

    /**
     * Returns without any callback when ccode is empty or callback is null. Otherwise the cached
     * list for ccode is checked first and the SDK is queried only when no cached entry matches.
     */
    @Override
    public void getMessage(String clientId, String messageId, String ccode, final ImCallback<ImMessage> callback) {
        if (TextUtils.isEmpty(ccode) || callback == null) {
            return;
        }

        ArrayList<ImMessage> tempMessages = this.getCurrentMessages(ccode);

        if (tempMessages != null && tempMessages.size() > 0) {
            // Walks newest first. When clientId and the entry's id are both present, only an exact
            // id match counts; otherwise messageId is compared with the entry's getClientId, and
            // an empty messageId matches an entry whose getClientId is empty. Cache hits call back
            // synchronously on the caller's thread.
            for (int i = tempMessages.size() - 1; i >= 0; i--) {
                ImMessage msg = tempMessages.get(i);
                if (msg == null)
                    continue;
                if (!TextUtils.isEmpty(clientId)
                        && !TextUtils.isEmpty(msg.getId())) {
                    if (!TextUtils.isEmpty(clientId) && clientId.equals(msg.getId())) {
                        callback.onSuccess(msg);
                        return;
                    }
                } else if (TextUtils.isEmpty(messageId) && TextUtils.isEmpty(msg.getClientId())) {
                    callback.onSuccess(msg);
                    return;
                } else if (!TextUtils.isEmpty(messageId) && messageId.equals(msg.getClientId())) {
                    callback.onSuccess(msg);
                    return;
                }
            }
        }

        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            callback.onError(new IllegalStateException("serviceFacade is null"), "serviceFacade is null");
            return;
        }
        // MsgCode takes clientId and messageId in that order, and ccode becomes the locate's
        // conversation id.
        MsgCode code = new MsgCode(clientId, messageId);
        MsgLocate locate = new MsgLocate();
        locate.setCid(ccode);
        locate.setCode(code);
        serviceFacade.getMessageService().listMessageByMessageCode(Collections.singletonList(locate), null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> messages) {
                final ImMessage imMessage;
                if (messages != null && messages.size() > 0) {
                    // Only the first returned message is used; when none comes back,
                    // convertMessage is still called with null and its result is delivered as a
                    // success rather than as an error.
                    imMessage = PaasMessageUtils.convertMessage(messages.get(0));
                } else {
                    imMessage = PaasMessageUtils.convertMessage((Message) null);
                }
                // Both the result and the error of the SDK lookup are posted to the main thread.
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(imMessage);
                    }
                });
            }

            @Override
            public void onError(String s, String s1, Object o) {
                final String errorInfo = s + ";" + s1;
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "getMessage: " + errorInfo + "," + o + ";isLogin=" + mPaasImCore.getLoginService().isLogin());
                }
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new ImException(-1, errorInfo), errorInfo);
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Shared by send, local send and forward. isForward forces a fresh send even for a message
     * that still awaits its server id, and isLocal sends a fresh message through
     * sendLocalMessages. Success is reported from onComplete with the caller's own ImMessage, on
     * the main thread.
     */
    private void sendMessageAsNewOrResendMessage(final ImMessage imMessage, final ImCallback callback, final boolean isForward, final boolean isLocal) {

        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        // A message of another type carries no SDK Message to send; this error is posted to the
        // main thread, unlike the missing-facade error above.
        if (!(imMessage instanceof PaasImMessage)) {
            if (callback != null) {
                mUiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(new IllegalStateException("Not PaasImMessage"),"Not PaasImMessage");
                    }
                });
            }
            return;
        }

        final PaasImMessage paasImMessage = (PaasImMessage)imMessage;
        final Message originalMessage = paasImMessage.getMessage();

        // onData only records state: the first returned message's client id goes on the send
        // monitor list, and a PaasImMessage that had no SDK Message adopts the returned one, so a
        // later send of the same object sees it in the resend check. An empty result asks the
        // channel helper to check for a reset.
        DataCallback<List<Message>> dataCallback = new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> data) {
                if (data != null && data.size() > 0) {
                    if (ImLog.debug() && data.get(0) != null && data.get(0).getCode() != null) {
                        ImLog.dMsg(TAG, "sendMessage: onData " + data.get(0).getCode().getClientId());
                    }

                    Message newMessage = data.get(0);
                    if (newMessage == null) {
                        return;
                    }
                    if (newMessage.getCode() != null) {
                        ImUtils.addSendMessageMonitorList(newMessage.getCode().getClientId());
                    }
                    if (originalMessage == null) {
                        paasImMessage.setMessage(newMessage);
                    }
                } else {
                    ImChannelTrackModel paasChannelTrackModel = new ImChannelTrackModel("sendMessage", "onData");
                    ImChannelHelper.getInstance().checkIfNeedResetChannel(paasChannelTrackModel);
                }
            }

            @Override
            public void onError(final String errorCode, final String errorMsg, Object extras) {
                // Errors are posted to the main thread and then always trigger the channel reset
                // check.
                final String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "sendMessage: " + errInfo + extras + " . isLogin=" + mPaasImCore.getLoginService().isLogin() + " ,isKickOff=" + mPaasImCore.getLoginService().isKickOff());
                }
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new ImException(-1, errInfo), errInfo);
                        }
                    });
                }
                ImChannelTrackModel paasChannelTrackModel = new ImChannelTrackModel("sendMessage", "onError", errInfo);
                ImChannelHelper.getInstance().checkIfNeedResetChannel(paasChannelTrackModel);
            }

            // Success is signalled here rather than in onData, so the callback is posted even when
            // onData received an empty list.
            @Override
            public void onComplete() {
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "sendMessage: onComplete");
                }
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(imMessage);
                        }
                    });
                }
            }
        };

        // a message that has a client id but no server id yet is resent instead of sent again
        boolean sendNewMessage = true;
        // Example: a message whose code has a client id and an empty message id, not forwarded,
        // goes to reSendMessage with its existing Message; a forward, or a message that already
        // has a message id, builds or reuses a SendMessageModel instead.
        if (originalMessage != null && !isForward) {
            MsgCode code = originalMessage.getCode();
            if (code != null && !TextUtils.isEmpty(code.getClientId()) && TextUtils.isEmpty(code.getMessageId())) {
                sendNewMessage = false;
            }
        }
        if (sendNewMessage) {
            // A prepared SendMessageModel, such as one set by forwardMessage, is used as it is;
            // only when it is absent is one rebuilt from the existing SDK Message.
            SendMessageModel sendMessageModel = paasImMessage.getSendMessageModel();

            if (sendMessageModel == null) {
                // With neither a model nor a Message there is nothing to send, so a custom
                // tracking event records the element content and local flag before the error is
                // posted.
                if (originalMessage == null) {
                    ImMessageElement messageElement = imMessage.getMessageElement();
                    String content = "";
                    if (messageElement != null) {
                        content = messageElement.content();
                    }
                    MonitorTrackInterface.getInstance().sendCustomEvent("PaasSendMsg", new TrackMap("content", content).addMap("local", imMessage.isLocalMsg()));
                    if (callback != null) {
                        mUiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(new IllegalStateException("message is null"), "message is null");
                            }
                        });
                    }
                    return;
                }
                String ccode = imMessage.getConversationId();
                int msgType = originalMessage.getMsgType();
                Map<String, Object> data = originalMessage.getOriginalData();
                String summary = originalMessage.getSummary();
                Map<String, Object> ext = originalMessage.getExt();
                Map<String, Object> localExt = originalMessage.getLocalExt();
                Target receiver = originalMessage.getReceiver();
                // The receiver, if present, becomes the single target; a missing receiver gives an
                // empty target list.
                List<Target> targets = receiver == null ? Collections.<Target>emptyList() : Collections.singletonList(receiver);
                sendMessageModel = new SendMessageModel(ccode, msgType, data, summary, ext, localExt, targets);
            }

            // Both send calls take a one-element list and share the same dataCallback.
            if (isLocal) {
                serviceFacade.getMessageService().sendLocalMessages(Collections.singletonList(sendMessageModel), null, dataCallback);
            } else {
                serviceFacade.getMessageService().sendMessages(Collections.singletonList(sendMessageModel), null, dataCallback);
            }
        } else {
            // A resend passes the original Message itself, not a rebuilt model.
            serviceFacade.getMessageService().reSendMessage(Collections.singletonList(originalMessage), null, dataCallback);
        }
    }

    @Override
    public void addImMessageUpdateListener(String conversationId, ImMessageUpdateListener listener) {

    }

    @Override
    public void removeImMessageUpdateListener(String conversationId, ImMessageUpdateListener listener) {

    }

    @Override
    public void getMessageReadStatus(String conversationId, ImMessage imMessage, ImCallback<Boolean> callback) {

    }

    @Override
    public void getMessageReadStatus(String conversationId, List<ImMessage> imMessages, ImCallback callback) {

    }

    @Override
    public void sendMessage(final ImMessage imMessage, final ImCallback callback) {
        // Plain send: neither forwarded nor local.
        sendMessageAsNewOrResendMessage(imMessage,callback, false, false);
    }

    @Override
    public void sendLocalMessage(final ImMessage imMessage, final ImCallback callback) {
        // Same as sendMessage but routed to the SDK's local send.
        sendMessageAsNewOrResendMessage(imMessage,callback, false, true);
    }

    @Override
    public void forwardMessage(final ImMessage imMessage, ImTarget target, final ImCallback callback) {
        // Input that is not a PaasImMessage, or a null target, returns without calling the
        // callback.
        if (!(imMessage instanceof PaasImMessage) || target == null) {
            return;
        }
        // With a conversation id, a forward model is built from the message's SDK Message once and
        // stored on the message; a model already present is kept as it is.
        if (!TextUtils.isEmpty(target.conversationId)) {
            PaasImMessage paasImMessage = (PaasImMessage)imMessage;
            SendMessageModel sendMessageModel = paasImMessage.getSendMessageModel();
            if (sendMessageModel == null) {
                sendMessageModel = MessageUtils.createForwardMessage(paasImMessage.getMessage(), target.conversationId);
                paasImMessage.setSendMessageModel(sendMessageModel);
            }
            sendMessageAsNewOrResendMessage(imMessage, callback,true, false);
            return;
        }
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }


        // Without a conversation id, the target's aliId becomes a conversation identifier and the
        // SDK looks up the matching conversation; the forward model is then built from that
        // conversation's code and replaces any model already on the message.
        ConversationIdentifier identifier = ImUtils.createConversationIdentifier(target.aliId);

        List<ConversationIdentifier> identifierList =new ArrayList<>();
        identifierList.add(identifier);
        serviceFacade.getConversationService().listConversationByIdentifiers(identifierList, null, new DataCallback<List<Conversation>>() {
            @Override
            public void onData(List<Conversation> list) {
                if (list != null && list.size() > 0) {
                    Conversation paasConv = list.get(0);
                    PaasImMessage paasImMessage = (PaasImMessage)imMessage;
                    paasImMessage.setSendMessageModel(MessageUtils.createForwardMessage(paasImMessage.getMessage(), paasConv.getConversationCode()));
                    sendMessageAsNewOrResendMessage(imMessage, callback, true, false);
                } else {
                    // An empty lookup result calls back directly on the thread that delivers
                    // onData, while lookup errors are posted to the main thread.
                    if (callback != null) {
                        callback.onError(new ImException(-1, "createConversation null"), "createConversation null");
                    }
                }
            }

            @Override
            public void onError(final String errorCode, final String errorMsg, Object extras) {
                final String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "listConversationByIdentifiers onError: " + errInfo + ";" + extras);
                }
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(new ImException(-1, errInfo), errInfo);
                        }
                    });
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Requires a PaasImMessage that carries an SDK Message and an available facade; each failed
     * check returns the same generic error synchronously. Success posts the original ImMessage to
     * the main thread whatever the per-code result map holds, while SDK errors call back directly.
     */
    @Override
    public void deleteMessage(final ImMessage imMessage, final ImCallback callback) {
        if (!(imMessage instanceof PaasImMessage)) {
            if (callback != null) {
                callback.onError(new ImException(-1, "deleteMessage error"),"deleteMessage error");
            }
            return;
        }
        PaasImMessage paasImMessage = (PaasImMessage)imMessage;
        if (paasImMessage.getMessage() == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "deleteMessage error"),"deleteMessage error");
            }
            return;
        }
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new ImException(-1, "deleteMessage error"),"deleteMessage error");
            }
            return;
        }
        serviceFacade.getMessageService().deleteMessage(Collections.singletonList(paasImMessage.getMessage()), null, new DataCallback<Map<MsgCode, Boolean>>() {
            @Override
            public void onData(Map<MsgCode, Boolean> msgCodeBooleanMap) {
                if (callback != null) {
                    mUiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(imMessage);
                        }
                    });
                }
            }

            @Override
            public void onError(final String s, final String s1, Object o) {
                final String errInfo = s + ";" + s1;
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "deleteMessage: " + errInfo + ";" + o);
                }
                if (callback != null) {
                    callback.onError(new ImException(-1, errInfo), errInfo);
                }

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Each failed precondition returns quietly, and SDK errors are only logged when debug logging
     * is on.
     */
    @Override
    public void setMessageReaded(String conversationId, ImMessage imMessage, ImCallback callback) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }

        if (!(imMessage instanceof PaasImMessage)) {
            return;
        }
        Message message = ((PaasImMessage)imMessage).getMessage();
        if (message == null) {
            return;
        }
        List<Message> messages = new ArrayList<>();
        messages.add(message);

        serviceFacade.getMessageService().setMessageReaded(messages, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> list) {

            }

            @Override
            public void onError(String s, String s1, Object o) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "setMessageReaded: " + s + ";" + s1 + ";" + o);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Collects the SDK Message of each PaasImMessage entry, skipping entries of other types and
     * those without one, so a mixed list still marks its usable messages; when none are usable, no
     * SDK call is made.
     */
    @Override
    public void setMessageReaded(String conversationId, List<ImMessage> imMessages, ImCallback callback) {
        if (imMessages == null || imMessages.isEmpty()) {
            return;
        }
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }

        List<Message> messages = new ArrayList<>(imMessages.size());
        for (ImMessage msg : imMessages) {
            if (!(msg instanceof PaasImMessage)) {
                continue;
            }
            Message message = ((PaasImMessage)msg).getMessage();
            if (message == null) {
                continue;
            }
            messages.add(message);
        }
        if (messages.isEmpty()) {
            return;
        }
        serviceFacade.getMessageService().setMessageReaded(messages, null, new DataCallback<List<Message>>() {
            @Override
            public void onData(List<Message> list) {

            }

            @Override
            public void onError(String s, String s1, Object o) {
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "setMessageReaded: " + s + ";" + s1 + ";" + o);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void markAllReaded() {
    }

    /**
     * Sends the status for aliId in conversationId, with the target built from a fixed type
     * string; both outcomes are only logged when debug logging is on.
     */
    @Override
    public void setInputStatus(String conversationId, String aliId, int status) {
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            return;
        }
        Target target = Target.obtain("3", aliId);
        serviceFacade.getConversationService().updateInputStatusByCcode(conversationId, target, status,
                null, new DataCallback<Boolean>() {
                    @Override
                    public void onData(Boolean data) {
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "setInputStatus onData=" + data);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object extInfo) {
                        if (ImLog.debug()) {
                            ImLog.eMsg(TAG, "setInputStatus error=" + errorCode + ";" + errorMsg + ";" + extInfo);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }
        );
    }

    /**
     * Returns without a callback when the search service is unavailable. An empty ccode searches
     * everywhere, otherwise only that conversation; both start at position 1. The callback must be
     * non-null, since it is called without a check.
     */
    @Override
    public void searchMessage(String text, String ccode, final ImCallback<ArrayList<ImMessage>> callback) {
        ISearchService searchService = mPaasImCore.getSearchService();
        if (searchService == null) {
            return;
        }

        final int start = 1;
        if (TextUtils.isEmpty(ccode)) {
            searchService.search(null, text, start, new DataCallback<Map<String, Object>>() {
                @Override
                public void onData(Map<String, Object> map) {
                    callback.onSuccess(new ArrayList<ImMessage>());
                }

                @Override
                public void onError(String errorCode, String errorMsg, Object o) {
                    final String errInfo = errorCode + ";" + errorMsg;
                    callback.onError(new RuntimeException(errInfo), errInfo);
                }

                @Override
                public void onComplete() {

                }
            });
            return;

        }

        searchService.searchRangeConversation(null, text, start, ccode, new DataCallback<Map<String, Object>>() {
            @Override
            public void onData(Map<String, Object> map) {
                callback.onSuccess(new ArrayList<ImMessage>());
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object o) {
                final String errInfo = errorCode + ";" + errorMsg;
                callback.onError(new RuntimeException(errInfo), errInfo);

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void recallMessage(String clientId, String ccode, ImCallback callback) {
        // Resolves the message synchronously from the cache; when nothing is cached, the null
        // fails the type check in the overload below and the error callback fires.
        recallMessage(getMessage(clientId, ccode), callback);
    }

    @Override
    public void recallMessage(ImMessage imMessage, final ImCallback callback) {
        // A null message and a message of another type share the same error.
        if (!(imMessage instanceof PaasImMessage)) {
            if (callback != null) {
                callback.onError(new IllegalStateException("imMessage is null"), "imMessage is null");
            }
            return;
        }
        IDataSDKServiceFacade serviceFacade = mPaasImCore.getServiceFacade();
        if (serviceFacade == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("serviceFacade is null"), "serviceFacade is null");
            }
            return;
        }
        Message message = ((PaasImMessage)imMessage).getMessage();
        // Success passes the SDK's per-code result map to the callback as it is, called directly
        // rather than posted to the main thread.
        serviceFacade.getMessageService().revokeMessage(Collections.singletonList(message), null, new DataCallback<Map<MsgCode, Boolean>>() {
            @Override
            public void onData(Map<MsgCode, Boolean> messageResult) {
                if (callback != null) {
                    callback.onSuccess(messageResult);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg, Object extras) {
                final String errInfo = errorCode + ";" + errorMsg;
                if (ImLog.debug()) {
                    ImLog.eMsg(TAG, "recallMessage: " + errInfo + ";" + extras);
                }

                if (callback != null) {
                    callback.onError(new ImException(-1, errInfo), errInfo);
                }
            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * Result channel of realListMessage: onMessageResult receives the merged cached list for the
     * conversation together with the last non-empty raw batch, and onError receives the SDK's
     * error code and message.
     */
    public interface OnPaasMessageResultListener {
        void onMessageResult(ArrayList<ImMessage> list, MessageResult messageResult);

        void onError(String code, String message);
    }
}
