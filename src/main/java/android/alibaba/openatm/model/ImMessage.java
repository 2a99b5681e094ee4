package android.alibaba.openatm.model;

/**
 * 消息公共类
 */
public interface ImMessage extends ImBaseModel {

    String getCacheId();

    ImMessage setId(String id);

    /**
     * 获取消息的客户端ID
     */
    String getClientId();

    /**
     * 获取消息的发送时间
     */

    long getSendTimeInMillisecond();

    /**
     * 获取消息的发送状态
     */
    SendStatus getSendStatus();

    /**
     * 设置消息的发送状态
     *
     * @param sendStatus {@link SendStatus#_SEND_SUCCESS}, {@link SendStatus#_SEND_FAILED}
     */
    void setSendStatus(SendStatus sendStatus);

    /**
     * 获取作者
     */
    ImUser getAuthor();

    /**
     * The aliId of the author, or null when there is no author.
     */
    default String getSenderId() {
        ImUser author = getAuthor();
        return author != null ? author.getAliId() : null;
    }

    /**
     * 获取消息的会话ID
     */
    String getConversationId();

    /**
     * This read state is separate from SendStatus. In SendStatus, _READED covers the other side
     * reading one's own message.
     */
    ReadStatus getReadStatus();

    void setReadStatus(ReadStatus readStatus);

    ImMessageElement getMessageElement();

    /**
     * 是否是本地消息
     */
    boolean isLocalMsg();

    /**
     * This is the counterpart of isLocalMsg. An implementation may store or ignore the flag.
     */
    void setLocalMsg(boolean isLocalMsg);

    /**
     * Extension kept on this device only; a message of an engine without one has none.
     */
    default java.util.Map<String, String> getLocalExt() {
        return null;
    }

    /**
     * The message body as the IM engine delivered it, if the engine keeps it.
     */
    default java.util.Map<String, Object> getOriginalData() {
        return null;
    }

    /**
     * Ids of the receivers of a group message; a one-to-one message names none here.
     */
    default java.util.List<String> getReceiversId() {
        return java.util.Collections.emptyList();
    }

    /**
     * Read state as seen by the current user; without a separate one it is the message's read state.
     */
    default ReadStatus getSelfReadStatus() {
        return getReadStatus();
    }

    default void setSelfReadStatus(ReadStatus readStatus) {
        setReadStatus(readStatus);
    }

    /**
     * Engine message type number; 0 when the engine gives none.
     */
    default int getMsgType() {
        return 0;
    }

    /**
     * Whether the sender recalled the message.
     */
    default boolean isRecall() {
        return false;
    }

    default int getRecallType() {
        return 0;
    }

    enum ReadStatus {
        /**
         * 已读
         */
        _READ,

        /**
         * 未读
         */
        _UNREAD,

        /**
         * 未获取到
         */
        _UNKNOWN
    }

    enum SendStatus {
        /**
         * 无状态
         */
        _SEND_NONE,
        /**
         * 发送中
         */
        _SEND_ING,
        /**
         * 发送失败
         */
        _SEND_FAILED,
        /**
         * 发送成功
         */
        _SEND_SUCCESS,

        /**
         * 收到消息
         */
        _RECEIVED,

        /**
         * 对方已读自己的消息、(单向)
         */
        _READED
    }
}
