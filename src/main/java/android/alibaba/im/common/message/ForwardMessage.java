package android.alibaba.im.common.message;

/**
 * 转发的消息内容
 */
public class ForwardMessage {
    public String messageId;
    public String msgClientId;
    public String conversationId;
    public String content;

    /**
     * Fields a constructor does not set stay null, so id-based and content-only instances differ
     * only in which fields are non-null.
     */
    public ForwardMessage(String messageId, String conversationId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
    }

    public ForwardMessage(String messageId, String msgClientId, String conversationId) {
        this.messageId = messageId;
        this.msgClientId = msgClientId;
        this.conversationId = conversationId;
    }

    public ForwardMessage(String content) {
        this.content = content;
    }
}
