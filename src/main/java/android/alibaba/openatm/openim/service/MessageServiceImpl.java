/*
 * Bridges the app's MessageService calls to the IM SDK's conversations, message loaders and
 * senders, converting SDK YWMessage objects into ImMessage objects for callers. Loading goes
 * through getMessages, which stores the last loaded list per id in mYWMessagesMap;
 * getCurrentMessages and the load callback read that same map back. Sends and forwards are handed
 * to post and then run doSendMessage or doForwardMessage, which report progress and results
 * through the caller's ImCallback. Most entry points first resolve a conversation with
 * getConversation, which may create one from the shape of the id. Read status, typing status,
 * deletion, recall and search forward to the matching SDK calls.
 */
package android.alibaba.openatm.openim.service;

import android.alibaba.openatm.ImContextFactory;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImMessageUpdateListener;
import android.alibaba.openatm.exception.ImException;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.openatm.openim.OpenImCore;
import android.alibaba.openatm.openim.WxImException;
import android.alibaba.openatm.openim.factory.WxMessageUtils;
import android.alibaba.openatm.openim.model.AtmAudioMessageElement;
import android.alibaba.openatm.openim.model.AtmImageMessageElement;
import android.alibaba.openatm.openim.model.WxImMessage;
import android.alibaba.openatm.service.MessageService;
import android.alibaba.openatm.util.ImChannelHelper;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.openatm.util.MessageUtils;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.constant.WXType;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageLoader;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.message.Message;
import com.alibaba.mobileim.lib.presenter.conversation.IConversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息处理
 */
public class MessageServiceImpl extends AbstractBaseImService implements MessageService {

    /**
     * Context used to reach the SDK core; several methods null-check it before calling getImCore.
     */
    private final OpenImCore mOpenImContext;
    /**
     * Cache of the last SDK message list loaded per id, written by getMessages and read by
     * getCurrentMessages, getMessage and the load callback; a concurrent map so reads and writes
     * from SDK callbacks and callers can overlap.
     */
    private final ConcurrentHashMap<String, List<YWMessage>> mYWMessagesMap;

    /**
     * Keeps its own reference to the core context besides handing it to the base class, and starts
     * with an empty message cache.
     */
    public MessageServiceImpl(OpenImCore context) {
        super(context);
        mOpenImContext = context;
        mYWMessagesMap = new ConcurrentHashMap<>();
    }

    @Override
    public void listMessages(final String ownerId, Conversation conversation, MessageAnchor anchor, boolean isReloaded, String source, ImCallback<ArrayList<ImMessage>> callback) {
        // The conversation is resolved from ownerId rather than the passed Conversation, and
        // ownerId also becomes the cache key. The source label gets "ListMessages" appended, e.g.
        // "chat" becomes "chatListMessages", which getConversation passes on to the account prefix
        // lookup.
        getMessages(ownerId, getConversation(ownerId, source + "ListMessages"), anchor, isReloaded, callback);
    }

    @Override
    public void listNewMessages(String ownerId, Conversation conversation, ImCallback<ArrayList<ImMessage>> callback) {
        // New messages are not fetched here; the callback always receives an empty list.
        if (callback != null) {
            callback.onSuccess(new ArrayList<ImMessage>());
        }
    }

    private void getMessages(final String conversationId, YWConversation conversation, MessageAnchor anchor,
                             boolean isReload, final ImCallback<ArrayList<ImMessage>> callback) {
        // Without a conversation nothing is loaded and the callback gets an error instead of a
        // list.
        if (conversation == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("conversation is null"), "conversation is null");
            }
            return;
        }
        // Shared SDK callback for every load path; on success it ignores the SDK result arguments
        // and converts whatever list the cache holds for conversationId when it fires.
        IWxCallback wxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (null != callback && null != mYWMessagesMap) {
                    callback.onSuccess(convertMessages(mYWMessagesMap.get(conversationId)));
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), "load messages failed");
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        List<YWMessage> list;
        // An anchor index of 0 means a first load and replaces the cached list, while any other
        // index asks the loader for the next older page and leaves the cache key untouched. The
        // anchor is read without a null check, so it must be non-null.
        if (0 == anchor.getIndex() && mYWMessagesMap != null) {
            // A positive special time loads every message (Integer.MAX_VALUE count) from that
            // anchor. The time is in milliseconds and is divided by 1000 into seconds, e.g. 5000
            // becomes 5. The loader's result is passed on to the caller's callback.
            if (anchor.getSpecialMsgTime() > 0) {//特殊的锚点数据，这里拉的是全量数据
                list = conversation.getMessageLoader()
                        .loadMessage(Integer.MAX_VALUE, anchor.getSpecialMsgTime() / 1000, false, new IWxCallback() {

                            @Override
                            public void onSuccess(Object... results) {
                                wxCallback.onSuccess(results);
                            }

                            @Override
                            public void onProgress(int progress) {
                            }

                            @Override
                            public void onError(int errCode, String description) {
                                wxCallback.onError(errCode, description);
                            }
                        });
            } else {
                // Page size comes from the core context, so every first-page load uses the same
                // count.
                int pageSize = getOpenImContext().getMessagePageSize();
                // On reload the newest page is fetched first, from Long.MAX_VALUE with the flag
                // set, and cached. The put at the end of this branch then replaces that entry with
                // the list from the following load.
                if (isReload) {
                    List<YWMessage> lastList = conversation.getMessageLoader()
                            .loadMessage(pageSize, Long.MAX_VALUE, true, wxCallback);
                    mYWMessagesMap.put(conversationId, lastList);
                }
                list = conversation.getMessageLoader().loadMessage(pageSize, wxCallback);
            }
            // The loader hands back its list synchronously, and that list is what the success
            // callback later converts.
            mYWMessagesMap.put(conversationId, list);
        } else {
            conversation.getMessageLoader().loadMoreMessage(wxCallback);
        }
    }

    @Override
    public ArrayList<ImMessage> getCurrentMessages(String conversationId) {
        // Every miss in this method returns an empty list, never null.
        if (null == mYWMessagesMap) {
            return new ArrayList<>();
        }
        if (null != conversationId) {
            List<YWMessage> list = mYWMessagesMap.get(conversationId);

            // Ids cached without the "tribe" prefix are still found, e.g. "tribe123" falls back to
            // the key "123".
            if (null == list && conversationId.startsWith("tribe")) { //带tribe前缀时，去掉前缀再查
                String targetId = conversationId.substring("tribe".length());

                list = mYWMessagesMap.get(targetId);
            }
            return convertMessages(list);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Looks in the cache under msgId, then queries storage through MessageUtils. Failures from the
     * query are printed and treated as not found, so the result is either a converted message or
     * null.
     */
    @Override
    public ImMessage getMessage(String ownerId, String msgId) {
        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(msgId)) {
            return null;
        }

        List<YWMessage> list = null;
        if (null != mYWMessagesMap) {
            list = mYWMessagesMap.get(msgId);
        }
        if (null == list || list.isEmpty()) {
            if (null != mOpenImContext) {
                try {
                    list = MessageUtils.queryMsgById(mOpenImContext.getImCore(), ownerId, msgId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (null == list || list.isEmpty()) {
            return null;
        }
        // convertMessage parses msgId as a long, so a non-numeric id throws NumberFormatException
        // here.
        return convertMessage(list, msgId);
    }

    /**
     * Does the same lookup as the synchronous version, but without catching query exceptions.
     * Empty ids and misses reach the callback as a null success, not an error, and nothing happens
     * at all without a callback.
     */
    @Override
    public void getMessage(String ownerId, String conversationId, String msgId, ImCallback<ImMessage> callback) {
        if (null == callback) {
            return;
        }

        if (TextUtils.isEmpty(ownerId) || TextUtils.isEmpty(msgId)) {
            callback.onSuccess(null);
            return;
        }

        List<YWMessage> list = null;
        if (null != mYWMessagesMap) {
            list = mYWMessagesMap.get(msgId);
        }
        if (null == list || list.isEmpty()) {
            if (null != mOpenImContext) {
                list = MessageUtils.queryMsgById(mOpenImContext.getImCore(), ownerId, msgId);
            }
        }

        if (null == list || list.isEmpty()) {
            callback.onSuccess(null);
            return;
        }
        callback.onSuccess(convertMessage(list, msgId));
    }

    @Override
    public void sendMessage(final ImMessage message, final ImCallback callback) {
        // The actual send runs in the task handed to post; this call returns before the message is
        // built or sent.
        post(new Runnable() {
            @Override
            public void run() {
                doSendMessage(message, callback);
            }
        });
    }

    @Override
    public void sendLocalMessage(final ImMessage message, final ImCallback callback) {
        // Local messages go through the normal send path; doSendMessage copies isLocalMsg onto the
        // SDK message.
        sendMessage(message, callback);
    }

    @Override
    public void forwardMessage(final ImMessage message, final ImTarget target,
                               final ImCallback callback) {
        // Only the target's loginId is forwarded; doForwardMessage decides from it whether the
        // target is a tribe.
        post(() -> doForwardMessage(message, target.loginId, callback));
    }

    @Override
    public void deleteMessage(ImMessage message, ImCallback callback) {
        // Only WxImMessage instances carry an SDK message to delete, and the conversation is
        // looked up or created from the message's conversation id.
        if (message instanceof WxImMessage) {
            YWConversation conversation = getConversation(message.getConversationId());
            if (conversation != null) {
                conversation.getMessageLoader().deleteMessage(((WxImMessage) message).getYWMessage());
            }
        }
        // Success is reported with the same message whether or not anything was deleted.
        if (callback != null) {
            callback.onSuccess(message);
        }
    }


    @Override
    public void addImMessageUpdateListener(String conversationId, ImMessageUpdateListener imMessageUpdateListener) {
        // Listeners without an SDK listener are ignored. Registration goes to the loader of the
        // resolved conversation, so the same conversationId must be used later to remove it.
        if (imMessageUpdateListener != null && null != imMessageUpdateListener.getWxMessageListener()) {
            YWConversation conversation = getConversation(conversationId);
            if (conversation != null) {
                YWMessageLoader loader = conversation.getMessageLoader();
                if (loader != null) {
                    loader.addMessageListener(imMessageUpdateListener.getWxMessageListener());
                }
            }
        }
    }

    @Override
    public void removeImMessageUpdateListener(String conversationId, ImMessageUpdateListener imMessageUpdateListener) {
        // Mirrors the add path: the same conversation id and SDK listener must reach the same
        // loader for removal to work.
        if (imMessageUpdateListener != null && null != imMessageUpdateListener.getWxMessageListener()) {
            YWConversation conversation = getConversation(conversationId);
            if (conversation != null) {
                YWMessageLoader loader = conversation.getMessageLoader();
                if (loader != null) {
                    loader.removeMessageListener(imMessageUpdateListener.getWxMessageListener());
                }
            }
        }
    }

    @Override
    public void setMessageReaded(String conversationId, ImMessage message, final ImCallback callback) {
        // Invalid input or a missing conversation returns silently, and the callback is never
        // invoked in those cases.
        if (TextUtils.isEmpty(conversationId) || message == null
                || !(message instanceof WxImMessage)) {
            return;
        }
        final WxImMessage wxMessage = (WxImMessage) message;
        final YWConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setMsgReadedStatusToServer(wxMessage.getYWMessage(), new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    // The raw SDK result array is passed through unchanged.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    // SDK error codes are wrapped in ImException here, while load and send paths
                    // use WxImException.
                    callback.onError(new ImException(errCode, description), description);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });

    }

    @Override
    public void setMessageReaded(String conversationId, List<ImMessage> messages, final ImCallback callback) {
        if (TextUtils.isEmpty(conversationId) || messages == null
                || messages.isEmpty()) {
            return;
        }
        // Messages that are not WxImMessage are dropped from the batch. The rest are still sent
        // even if none remain, because only the input list is checked for emptiness.
        List<YWMessage> ywMessages = new ArrayList<>(messages.size());
        for (ImMessage message : messages) {
            if (message instanceof WxImMessage) {
                ywMessages.add(((WxImMessage) message).getYWMessage());
            }
        }
        final YWConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.setMsgReadedStatusToServer(ywMessages, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new ImException(errCode, description), description);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }

    @Override
    public void getMessageReadStatus(String conversationId, ImMessage message, final ImCallback<Boolean> callback) {
        // Messages without an id, of another type, or without an SDK message return silently
        // without touching the callback.
        if (TextUtils.isEmpty(conversationId) || message == null ||
                TextUtils.isEmpty(message.getId()) || !(message instanceof WxImMessage)) {
            return;
        }
        final WxImMessage wxMessage = (WxImMessage) message;
        if (wxMessage.getYWMessage() == null) {
            return;
        }
        final YWConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.getMsgReadedStatusFromServer(
                wxMessage.getYWMessage(), new IWxCallback() {
                    @Override
                    public void onSuccess(Object... result) {
                        if (callback != null) {
                            // A missing or non-Boolean first result counts as unread, e.g. an
                            // empty result array gives false.
                            if (result.length > 0 && result[0] instanceof Boolean) {
                                callback.onSuccess((boolean) result[0]);
                            } else {
                                callback.onSuccess(false);
                            }
                        }
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        if (callback != null) {
                            callback.onError(new ImException(errCode, description), description);
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                });
    }

    @Override
    public void getMessageReadStatus(String conversationId, List<ImMessage> messages, final ImCallback callback) {
        if (TextUtils.isEmpty(conversationId) || messages == null || messages.isEmpty()) {
            return;
        }
        List<YWMessage> ywMessages = new ArrayList<>(messages.size());
        for (ImMessage message : messages) {
            // Messages without an id, of another type, or without an SDK message are skipped. The
            // query is sent only if at least one message remains.
            if (TextUtils.isEmpty(message.getId()) || !(message instanceof WxImMessage)) {
                continue;
            }
            WxImMessage wxMessage = (WxImMessage) message;
            if (wxMessage.getYWMessage() == null) {
                continue;
            }
            ywMessages.add(wxMessage.getYWMessage());
        }
        if (ywMessages.isEmpty()) {
            return;
        }
        final YWConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            return;
        }
        conversation.getMsgReadedStatusFromServer(ywMessages, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (callback != null) {
                    // Unlike the single-message version, the raw result array is passed on without
                    // being reduced to a Boolean.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new ImException(errCode, description), description);
                }
            }

            @Override
            public void onProgress(int progress) {
            }
        });
    }


    @Override
    public void setInputStatus(String conversationId, String messageIdentity, int inputStatus) {
        YWConversation conversation = getConversation(conversationId);
        // Typing status is sent only when the conversation implements IConversation; the int is
        // mapped via WXInpuState.valueOf.
        if (conversation instanceof IConversation) {
            ((IConversation) conversation)
                    .sendInputStatus(WXType.WXInpuState.valueOf(inputStatus));
        }
    }


    @Override
    public void searchMessage(String ownerId, String keyword, final ImCallback<ArrayList<ImMessage>> callback) {
        if (null == mOpenImContext) {
            return;
        }
        List<YWMessage> list;
        // An empty keyword lists up to 300 messages for the owner; otherwise the keyword is passed
        // to the conversation query.
        if (TextUtils.isEmpty(keyword)) {
            list = MessageUtils.queryMsg(mOpenImContext.getImCore(), ownerId, 300);
        } else {
            list = MessageUtils.queryMsgByConversation(mOpenImContext.getImCore(), ownerId, keyword);
        }
        // An empty result is reported as an error with code -1. The callback is used without a
        // null check, so callers must supply one.
        if (null == list || list.isEmpty()) {
            callback.onError(new WxImException(-1, "message is empty"), "message is empty");
        } else {
            callback.onSuccess(new ArrayList<>(convertMessages(list)));
        }
    }

    @Override
    public void recallMessage(String conversationId, String id, ImCallback callback) {
        // The first argument is passed to getMessage as the owner id, so a missing message ends
        // the recall silently.
        recallMessage(getMessage(conversationId, id), callback);
    }

    @Override
    public void recallMessage(ImMessage imMessage, ImCallback callback) {
        // Nothing is sent and the callback is not called for a null message.
        if (null == imMessage) {
            return;
        }
        // The recall is a new withdraw message carrying the original author, sent through the
        // normal asynchronous send path.
        YWMessage ywMsg = WxMessageUtils.createWithdrawMessage(imMessage);
        ImMessage msg = WxMessageUtils.convertMessage(ywMsg, imMessage.getAuthor());
        sendMessage(msg, callback);
    }

    @Override
    public void markAllReaded() {
        // Marks every conversation read through the conversation service; it silently does nothing
        // without a core or service.
        YWIMCore imCore = getOpenImContext().getImCore();
        if (null == imCore) {
            return;
        }

        IYWConversationService service = imCore.getConversationService();
        if (null != service) {
            service.markAllReaded();
        }
    }

    // ---------------------------------- private
    private void doSendMessage(final ImMessage message, final ImCallback callback) {
        // A message that already holds an SDK message is sent as is, so a resend reuses the same
        // SDK object and message id.
        YWMessage ywMessage = null;
        if (message instanceof WxImMessage) {
            ywMessage = ((WxImMessage) message).getYWMessage();
        }
        if (null == ywMessage) { //如果ywMessage存在，说明已经生成了消息。如果是创建撤回消息，需要有新的消息
            // Recall elements become a withdraw message; if none can be built the send stops
            // without notifying the callback.
            if (ImMessageElement.MessageType._TYPE_RECALL.equals(message.getMessageElement().getType())) {
                ywMessage = WxMessageUtils.createWithdrawMessage(message);
                if (null == ywMessage) {
                    return;
                }
            } else {
                ywMessage = WxMessageUtils.convertMessage(message.getMessageElement());
                ywMessage.setIsLocal(message.isLocalMsg());
                // The caller's message takes the SDK message id, and a WxImMessage is given the
                // new SDK message so later read, delete and resend calls find it.
                message.setId(String.valueOf(ywMessage.getMsgId()));
                if (message instanceof WxImMessage) {
                    ((WxImMessage) message).setYWMessage(ywMessage);
                }
            }
        }
        // The status is set to sending before the conversation checks. An empty id reports an
        // error. A null conversation marks the send failed and reports an error.
        message.setSendStatus(ImMessage.SendStatus._SEND_ING);
        final String conversationId = message.getConversationId();
        if (TextUtils.isEmpty(conversationId)) {
            if (callback != null) {
                callback.onError(new WxImException(-1, "conversationId is null"), "conversationId is null");
            }
            return;
        }
        YWConversation conversation = getConversation(conversationId);
        if (conversation == null) {
            message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
            if (callback != null) {
                callback.onError(new WxImException(-1, "conversation is null"), "conversation is null");
            }
            return;
        }
        // Uses the core context's message timeout. Each outcome updates the message's send status
        // before the callback runs, so callbacks see the final status.
        conversation.getMessageSender().sendMessage(ywMessage,
                getOpenImContext().getMessageTimeOut(), new IWxCallback() {

                    @Override
                    public void onSuccess(Object... result) {
                        // The first result is cast to the SDK Message type; its content replaces
                        // the local audio path or image URL and adds the image preview URL, so the
                        // element points at the sent copy.
                        Message ywMessage = (Message) result[0];

                        if (message.getMessageElement() instanceof AtmAudioMessageElement) {
                            ((AtmAudioMessageElement) message.getMessageElement()).setAudioPath(ywMessage.getContent());
                        }

                        if (message.getMessageElement() instanceof AtmImageMessageElement) {
                            ((AtmImageMessageElement) message.getMessageElement()).setImageUrl(ywMessage.getContent());
                            ((AtmImageMessageElement) message.getMessageElement()).setImagePreviewUrl(ywMessage.getImagePreUrl());
                        }

                        String auditedMsg = ywMessage.getContent();
                        message.setSendStatus(ImMessage.SendStatus._SEND_SUCCESS);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }

                    @Override
                    public void onError(int errCode, String description) {
                        message.setSendStatus(ImMessage.SendStatus._SEND_FAILED);
                        if (callback != null) {
                            callback.onError(new WxImException(errCode, description), "Send message failed");
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        if (null != callback) {
                            // Upload progress is forwarded as is, unlike the load and forward
                            // paths, which ignore progress.
                            callback.onProgress(progress);
                        }
                    }
                });
    }


    private void doForwardMessage(ImMessage message, String targetId, final ImCallback callback) {
        YWMessage ywMessage = null;
        if (message instanceof WxImMessage) {
            ywMessage = ((WxImMessage) message).getYWMessage();
        }
        // A message without an SDK counterpart is converted and given the SDK message id, as in
        // doSendMessage.
        if (null == ywMessage && null != message) {
            ywMessage = WxMessageUtils.convertMessage(message.getMessageElement());
            message.setId(String.valueOf(ywMessage.getMsgId()));
        }
        // Tribe targets take a separate path; all others are sent to a contact built under the
        // core's app key.
        if (ImUtils.isTribe(targetId)) {
            doForwardMessageToTribe(ywMessage, targetId, callback);
            return;
        }
        YWIMCore imCore = getOpenImContext().getImCore();
        // A missing core is reported as a forward failure rather than thrown.
        if (imCore == null) {
            if (callback != null) {
                callback.onError(new WxImException(-1, "ImCore null"), "Forward message failed");
            }
            return;
        }
        IYWContact contact = YWContactFactory.createAPPContact(targetId, imCore.getAppKey());
        // Only the first and last SDK callbacks are forwarded; progress is dropped.
        imCore.getConversationService().forwardMsgToContact(contact, ywMessage, new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), "Forward message failed");
                }
            }
        });
    }

    private void doForwardMessageToTribe(YWMessage message, String targetId, ImCallback callback) {
        // The core is used without a null check here, unlike the contact path in doForwardMessage.
        IYWConversationService service = getOpenImContext().getImCore().getConversationService();
        IWxCallback wxCallback = new IWxCallback() {
            @Override
            public void onSuccess(Object... results) {
                if (callback != null) {
                    callback.onSuccess(results);
                }
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onError(int errCode, String description) {
                if (callback != null) {
                    callback.onError(new WxImException(errCode, description), "Forward message failed");
                }
            }
        };
        try {
            // Numeric tribe ids go through forwardMsgToTribe. A non-numeric id throws
            // NumberFormatException and lands in the catch. Ids starting with "0_G" or "0_V" then
            // take the AMP tribe path, and every failure is tracked. The callback receives the
            // forward result, or an error when no forward path applies.
            service.forwardMsgToTribe(Long.valueOf(targetId), message, wxCallback);
        } catch (Exception e) {
            // AMP tribe ids are forwarded by string, e.g. "0_G42" reaches forwardMsgToAMPTribe,
            // while another non-numeric id such as "abc" gets an error callback.
            if (targetId.startsWith("0_G") || targetId.startsWith("0_V")) { //ampTribe
                service.forwardMsgToAMPTribe(targetId, message, wxCallback);
            } else if (callback != null) {
                callback.onError(e, "Forward message failed");
            }
            // A tracking event with the target id, the message id or 0, and the channel name is
            // sent for every exception, including ones that still took the AMP path.
            TrackMap trackMap = new TrackMap("case", "doForwardMessageToTribe")
                    .addMap("targetId", targetId)
                    .addMap("msgId", null != message ? message.getMsgId() : 0)
                    .addMap("imChannel", ImChannelHelper.getInstance().getChannelName());
            MonitorTrackInterface.getInstance().sendCustomEvent("ImMsgMonitor", trackMap);
        }
    }

    private YWConversation getConversation(String conversationId) {
        // Uses the source label "unknown" for the account prefix lookup.
        return getConversation(conversationId, "unknown");
    }

    private YWConversation getConversation(String conversationId, String source) {
        // Empty ids and a missing core give null, which callers treat as no conversation.
        if (TextUtils.isEmpty(conversationId)) {
            return null;
        }
        YWIMCore imCore = getOpenImContext().getImCore();
        if (imCore == null) {
            return null;
        }
        IYWConversationService service = imCore.getConversationService();
        // An existing conversation is returned first; otherwise one is created according to the
        // shape of the id.
        YWConversation conversation = service.getConversationByConversationId(conversationId);
        if (conversation != null) {
            return conversation;
        }
        // An all-digit id such as "12345" becomes a tribe conversation. Long.parseLong throws
        // NumberFormatException for digit strings beyond the long range.
        if (TextUtils.isDigitsOnly(conversationId)) { // tribe
            return service.getConversationCreater().createTribeConversation(Long.parseLong(conversationId));
        } else if (ImUtils.isEnAliIntAccount(conversationId)) { // aliint 去掉aliint前缀
            // Accounts matched by isEnAliIntAccount are reduced to their short user id before the
            // conversation is created.
            return service.getConversationCreater().createConversationIfNotExist(AccountUtils.getShortUserID(conversationId));
        } else {
            // Any other id becomes a contact whose app key is taken from the id's prefix, with the
            // source label passed along to that lookup.
            Contact contact = new Contact(conversationId);
            contact.setAppKey(ImUtils.getPrefixFromLongUserId(conversationId, source));
            return service.getConversationCreater().createConversationIfNotExist(contact);
        }
    }

    private ArrayList<ImMessage> convertMessages(List<YWMessage> ywMessages) {
        // Null or empty input gives an empty list, so callers never receive null.
        if (ywMessages == null || ywMessages.isEmpty()) {
            return new ArrayList<>();
        }
        int count = ywMessages.size();
        ArrayList<ImMessage> messages = new ArrayList<>(count);
        // The core is read once and used to resolve each message author.
        YWIMCore imCore = getOpenImContext().getImCore();
        for (int i = 0; i < count; i++) {
            YWMessage message = ywMessages.get(i);
            // 买家版过滤subType为-3且内容含阿里旺旺或TradeManager的消息
            if (message != null
                    && (!ImContextFactory.buyerApp() || (message.getSubType() != -3 || message.getContent() == null ||
                    (!message.getContent().contains("阿里旺旺") && !message.getContent().contains("TradeManager"))))) {
                ImMessage msg = WxMessageUtils.convertMessage(message, getUser(imCore, message.getAuthorUserId()));
                // Messages the converter cannot map are skipped, so the result may be shorter than
                // the input.
                if (msg != null) {
                    messages.add(msg);
                }
            }
        }
        return messages;
    }

    private ImMessage convertMessage(List<YWMessage> ywMessages, String msgId) {
        if (ywMessages == null || ywMessages.isEmpty()) {
            return null;
        }
        int count = ywMessages.size();
        // A non-numeric msgId throws NumberFormatException here, before the list is scanned.
        long id = Long.parseLong(msgId);
        YWIMCore imCore = getOpenImContext().getImCore();
        // Linear scan that returns the first message whose SDK id equals the parsed id, or null
        // when none matches.
        for (int i = 0; i < count; i++) {
            YWMessage message = ywMessages.get(i);
            if (message != null && message.getMsgId() == id) {
                return WxMessageUtils.convertMessage(message, getUser(imCore, message.getAuthorUserId()));
            }
        }
        return null;
    }
}
