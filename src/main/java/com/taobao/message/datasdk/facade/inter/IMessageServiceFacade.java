/*
 * Declares the asynchronous message operations that callers use: fetching messages by code,
 * conversation, tag or filter; sending, re-sending, updating, deleting, revoking and marking
 * messages read; searching; and looking up message receivers. No method returns a result directly.
 * Each operation except listener registration and postEvent hands its outcome to a DataCallback,
 * and most also take a params map of caller-supplied options. The paged fetches share one shape: a
 * base message as the starting point, a count and a FetchType, answered with a MessageResult.
 * Listeners of type MessageService.EventListener are added and removed separately from the data
 * calls, and the interface extends IdentifierSupport.
 */
package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.SearchResultItem;
import com.taobao.messagesdkwrapper.messagesdk.msg.MessageService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.FetchType;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageFilter;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverBrief;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageReceiverDetail;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgCode;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MsgLocate;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessage;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageRule;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

import java.util.List;
import java.util.Map;

/**
 * Message layer interface
 * @see MessageService
 */
public interface IMessageServiceFacade extends IdentifierSupport {

    /**
     * Fetch message data by message code
     * @param msgcodes message code
     */
    void listMessageByMessageCode(List<MsgLocate> msgcodes, Map<String, Object> params,
                                  DataCallback<List<Message>> callback);

    /**
     * Fetch message data by conversation code
     */
    void listMessageByConversationCode(String sourceCode, Message basePoint, int count, FetchType fetchType,
                                       Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Fetch message data by tag
     */
    void listMessageByTag(String tag, Message basePoint, int count, FetchType fetchType,
                          Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Fetch message data by filter
     */
    void listMessageByFilter(String sourceCode, MessageFilter MessageFilter, Message basePoint, int count, FetchType fetchType,
                             Map<String, Object> params, DataCallback<MessageResult> callback);

    /**
     * Send messages
     */
    void sendMessages(List<SendMessageModel> msgs, Map<String, Object> params,
                      DataCallback<List<Message>> callback);

    /**
     * Re-send messages
     */
    void reSendMessage(List<Message> msgs, Map<String, Object> params,
                       DataCallback<List<Message>> callback);

    /**
     * Update messages
     */
    void updateMessage(List<MessageUpdateData> updateDataList, Map<String, Object> params
            , DataCallback<List<MessageUpdateData>> callback);

    /**
     * Send local messages
     */
    void sendLocalMessages(List<SendMessageModel> msgs, Map<String, Object> params,
                           DataCallback<List<Message>> callback);

    /**
     * Delete messages
     */
    void deleteMessage(List<Message> msgcodes, Map<String, Object> params,
                       DataCallback<Map<MsgCode, Boolean>> callback);

    /**
     * Delete messages by conversation codes
     */
    void deleteMessageByConversationCodes(List<String> sourceIds, Map<String, Object> params,
                                          DataCallback<Map<String, Boolean>> callback);

    /**
     * Delete messages by tags
     */
    void deleteMessageByTags(List<String> tags, Map<String, Object> params,
                             DataCallback<Map<String, Boolean>> callback);

    /**
     * Revoke messages
     */
    void revokeMessage(List<Message> msgcodes, Map<String, Object> params,
                       DataCallback<Map<MsgCode, Boolean>> callback);

    /**
     * Mark messages as read
     */
    void setMessageReaded(List<Message> msgcodes, Map<String, Object> params,
                          DataCallback<List<Message>> callback);


    /**
     * Add a listener
     */
    void addEventListener(MessageService.EventListener eventListener);


    /**
     * Remove a listener
     */
    void removeEventListener(MessageService.EventListener eventListener);


    /**
     * Takes an Event and offers no callback, so the caller gets back no result or error signal
     * from this call. It also takes no params map, unlike most operations here.
     */
    void postEvent(Event event);


    /**
     * Search messages by rule
     */
    void searchMessage(SearchMessageRule rule, Map<String, Object> params,
                       DataCallback<List<SearchResultItem<SearchMessage>>> callback);

    /**
     * Accepts a whole list of MsgCode values and answers with one MessageReceiverBrief for the
     * entire batch, not one per code. The bizType string and the FetchStrategy are passed
     * alongside the params map, so a caller must supply all of them.
     */
    void listMessageReceiverBrief(String bizType, List<MsgCode> msgCodes, FetchStrategy fetchStrategy, Map<String, Object> params,
                                     DataCallback<MessageReceiverBrief> callback);


    /**
     * Counterpart to listMessageReceiverBrief that takes a single MsgCode instead of a list and
     * answers with a MessageReceiverDetail. It uses the same bizType, FetchStrategy and params
     * arguments.
     */
    void listMessageReceiverDetail(String bizType, MsgCode msgCode, FetchStrategy fetchStrategy, Map<String, Object> params,
                                       DataCallback<MessageReceiverDetail> callback);



}
