package com.taobao.message.datasdk.facade.inter;

import com.taobao.message.kit.tools.event.Event;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.internal.tool.support.IdentifierSupport;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.model.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.msg.ConversationService;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationIdentifier;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.ConversationUpdateWithCCode;

import java.util.List;
import java.util.Map;

/**
 * 会话层接口
 * @see ConversationService
 */
public interface IConversationServiceFacade extends IdentifierSupport {

    /**
     * Call this method to fetch the conversation list
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void listAllConversation(Map<String, Object> params, DataCallback<List<Conversation>> callback);

    /**
     * Call this method to fetch a page of conversation data.
     * @param conversation the conversation starting point of the page.
     * @param count page size
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void listConversation(Conversation conversation, int count, Map<String, Object> params, DataCallback<List<Conversation>> callback);

    /**
     * Call this method to fetch conversation data by condition.
     * @param condition filter condition
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void listConversationByCondition(Condition condition, Map<String, Object> params, DataCallback<List<Conversation>> callback);

    /**
     * Call this method to fetch conversation data by identifiers
     * @param identifier conversation identifier
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void listConversationByIdentifiers(List<ConversationIdentifier> identifier, Map<String, Object> params,
            DataCallback<List<Conversation>> callback);

    /**
     * Call this method to fetch conversation data by conversation codes
     * @param sourccodes conversation code
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void listConversationByCCodes(List<String> sourccodes, Map<String, Object> params,
            DataCallback<List<Conversation>> callback);

    /**
     * Call this method to delete conversations by conversation codes
     * @param sourccodes List of conversation codes
     * @param params Parameters passed in by the caller
     * @param callback Callback function
     */
    void deleteConversationByCcodes(List<String> sourccodes, Map<String, Object> params,
                                    DataCallback<Map<String, Boolean>> callback);

    /**
     * Update conversation info.
     * @param updates Conversation update object
     * @param params Parameters passed in by the caller
     * @param callback Callback with a list of conversation update objects
     */
    void updateConversationByCcodes(List<ConversationUpdateWithCCode> updates, Map<String, Object> params,
            DataCallback<List<ConversationUpdateWithCCode>> callback);

    /**
     * Update input status
     */
    void updateInputStatusByCcode(String sourccode, Target sender,
                                  int inputStatus,
                                  Map<String, Object> params, DataCallback<Boolean> callback);

    /**
     * Mark conversations as read
     * @param sourccodes conversation codes to mark as read
     */
    void markConversationReadedByCcodes(List<String> sourccodes, Map<String, Object> params,
            DataCallback<List<Boolean>> callback);

    /**
     * Update the mute status of a single conversation
     * @param sourccode coversation code to mute/unmute
     * @param flag muted or not
     */
    void modifyConversationRemindSwtByCcode(String sourccode, int flag, DataCallback<Boolean> callback);

    /**
     * Update the display position of a single conversation in the conversation list
     * @param sourccode conversation code whose position needs to be updated
     * @param position new display position
     */
    void modifyConversationPosition(String sourccode, int position, DataCallback<Boolean> callback);

    /**
     * deleteAllConversation 
     */
    void deleteAllConversation(Map<String, Object> params, DataCallback<Boolean> callback);

    /**
     * markAllConversationReaded
     */
    void markAllConversationReaded(Map<String, Object> params, DataCallback<Boolean> callback);

    /**
     * Saves a draft for one conversation, identified by its conversation code as in the other
     * single-conversation calls here, not by a Conversation object. The draft travels as a plain
     * String, so any structure inside it is up to the caller. The outcome comes back only through
     * the Boolean callback, since the method itself returns nothing. Callers must wait for that
     * callback before treating the draft as saved. params carries the same caller-supplied extras
     * map as the other methods in this interface.
     */
    void saveConversationDraft(String sourccode, String draft, Map<String, Object> params, DataCallback<Boolean> callback);

    /**
     * Posts a kit-level Event through this facade. Unlike the other operations it takes no params
     * map and no callback, so the caller gets no result and no error report from this call. The
     * Event type here is not the ConversationService.EventListener type used by addEventListener
     * and removeEventListener. Code that needs to observe conversation changes registers a
     * listener there rather than relying on this method.
     */
    void postEvent(Event event);

    /**
     * Add event listener
     */
    void addEventListener(ConversationService.EventListener eventListener);

    /**
     * Remove event listener
     */
    void removeEventListener(ConversationService.EventListener eventListener);

    /**
     * Enter a conversation
     * @param sourccode conversation code
     */
    void enterConversationByCcode(String sourccode, Map<String, Object> params, DataCallback<Map<String, Object>> callback);

    /**
     * Leave a conversation
     * @param sourccode conversation code
     */
    void leaveConversationByCcode(String sourccode, Map<String, Object> params, DataCallback<Map<String, Object>> callback);

    /**
     * clearAtMessage
     * @param sourceCcode conversation code
     */
    void clearConversationAtMessage(String sourceCcode, Map<String, Object> params, DataCallback<Boolean> callback);
}
