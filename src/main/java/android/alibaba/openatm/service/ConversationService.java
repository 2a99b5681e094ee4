package android.alibaba.openatm.service;

import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.callback.ImInputStatusChangedListener;
import android.alibaba.openatm.model.ImConversation;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;

import java.util.List;

/**
 * Conversation operations: drafts, pinning, muting, unread counts, listeners and custom
 * conversations.
 */
public interface ConversationService {

    /**
     * 获取开启云同步状态
     *
     * @param callback callback
     */
    void getCloudSyncState(ImCallback callback);

    /**
     * 设置开启云同步状态
     *
     * @param isOpen   开启/关闭
     * @param callback callback
     */
    void setCloudSyncState(boolean isOpen, ImCallback callback);

    /**
     * 创建会话类型草稿
     *
     * @param draft      草稿
     * @param targetUid  单聊为用户ID，群聊为群ID
     * @param imCallback ImCallback
     */
    void createConversationDraft(String targetUid, String draft, ImCallback<String> imCallback);

    /**
     * 获取会话草稿
     *
     * @param targetUid  targetUid
     * @param imCallBack imCallBack
     */
    void getConversationDraft(String targetUid, ImCallback<String> imCallBack);

    /**
     * 删除会话草稿
     */
    void deleteConversationDraft(String targetUid, ImCallback imCallback);

    /**
     * uid is the user or group id, as for drafts.
     */
    void createConversation(final String uid, final ImCallback callback);

    /**
     * 置顶会话
     */
    void setConversationTop(String conversationId, ImCallback callback);

    /**
     * 取消置顶会话
     */
    void cancelConversationTop(String conversationId, ImCallback callback);

    /**
     * Returns a list and also reports one through the callback. loginSdk is an int selector.
     */
    List<ImConversation> listAllConversations(int loginSdk, ImCallback<List<ImConversation>> callback);

    /**
     * 查询PaaS的会话
     *
     * @param conversationId 会话id
     * @param callback       conversation结果
     */
    void listPaasConversation(String conversationId, ImCallback<Conversation> callback);

    void getConversationByConversationId(String conversationId, ImCallback<ImConversation> callback);

    void addConversationListener(ImCallback callback);

    /**
     * Input-status listeners are keyed by conversation id. Remove with the same id and listener.
     */
    void addInputStatusChangeListener(String conversationId, ImInputStatusChangedListener callback);

    void removeInputStatusChangeListener(String conversationId, ImInputStatusChangedListener callback);

    void removeConversationListener(ImCallback callback);

    void markReaded(String conversationId);

    void deleteConversation(String cid, ImCallback callback);

    void deleteAllConversations(ImCallback callback);

    /**
     * set  conversation for silence
     *
     * @param conversationId 会话id
     * @param callback       回调
     */
    void mute(String conversationId, ImCallback callback);

    /**
     * cancel set  conversation for silence
     *
     * @param conversationId 会话id
     * @param callback       回调
     */
    void unmute(String conversationId, ImCallback callback);

    /**
     * get  is  conversation  for silence
     */
    void isMute(String conversationId, ImCallback callback);

    /**
     * Two overloads: by conversation id, or from an ImConversation already held.
     */
    int getUnreadNum(String conversationId);

    int getUnreadNum(ImConversation conversation);

    /**
     * Creates a conversation from a type string only. The update below is keyed by
     * conversationCode.
     */
    ImConversation createCustomConversation(String type);

    /**
     * Reports success as a boolean instead of through a callback.
     */
    boolean updateCustomConversation(String conversationCode, int category, String description, String localExt);
}
