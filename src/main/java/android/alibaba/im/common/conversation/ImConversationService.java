/*
 * Declares conversation operations: creating standard and custom conversations, lookup locally or
 * from the server, paged listing, deletion, read marking, pinning, drafts, muting, cloud sync
 * state, and listeners for conversation changes and input status. Results mostly arrive through an
 * ImCallback. createCustomConversation, updateCustomConversation, listConversations and
 * getUnreadNum return their result directly.
 */
package android.alibaba.im.common.conversation;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.model.ImConversation;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

public interface ImConversationService {
    void createConversation(final String userId, ImCallback imCallback);

    ImConversation createCustomConversation(String conversationCode);

    boolean updateCustomConversation(String conversationCode, int type, String name, String content);

    void getConversationById(String conversationId, final ImCallback<ImConversation> imCallback);

    void getServerConversationById(String conversationId, final ImCallback<ImConversation> imCallback);

    /**
     * Returns a list and also takes a callback. pageNo and pageSize are passed on to whichever
     * implementation is chosen.
     */
    List<ImConversation> listConversations(int pageNo, int pageSize, ImCallback<List<ImConversation>> imCallback);

    /**
     * This is the only method typed with the message SDK's Conversation model rather than
     * ImConversation.
     */
    void listPaasConversation(String conversationId, final ImCallback<Conversation> imCallback);

    void deleteConversation(String conversationId, ImCallback callback);

    void deleteAllConversations(ImCallback callback);

    void markConversationRead(String conversationId);

    void pinConversation(String conversationId, ImCallback imCallback);

    void unpinConversation(String conversationId, ImCallback imCallback);

    void addConversationListener(ImCallback imCallback);

    void removeConversationListener(ImCallback imCallback);

    void addInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener);

    void removeInputStatusChangeListener(String conversationId, ImInputStatusChangedListener imInputStatusChangedListener);

    int getUnreadNum(String conversationId);

    /**
     * Drafts take both a conversation id and a conversation code. ImConversationServiceAll uses
     * the code in place of the id for one of its implementations.
     */
    void createConversationDraft(String conversationId, String conversationCode, String draft, ImCallback<String> imCallback);

    void getConversationDraft(String conversationId, ImCallback<String> imCallback);

    void deleteConversationDraft(String conversationId, String conversationCode, ImCallback imCallback);

    void setCloudSyncState(boolean isCloud, ImCallback imCallback);

    void getCloudSyncState(ImCallback imCallback);

    void mute(String conversationId, String muteUser, ImCallback imCallback);

    void unmute(String conversationId, String unmuteUser, ImCallback imCallback);

    void isMute(String conversationId, ImCallback imCallback);
}
