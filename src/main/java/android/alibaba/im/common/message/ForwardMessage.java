package android.alibaba.im.common.message;

import com.alibaba.im.common.model.cloud.FileNode;

/**
 * 转发的消息内容
 */
public class ForwardMessage {
    public String messageId;
    public String msgClientId;
    public String conversationId;
    public String content;
    /**
     * The forwarded message as the forward flow reads it: the same ids as messageId,
     * msgClientId and conversationId.
     */
    public String srcMsgId;
    public String srcMsgClientId;
    public String srcCId;
    /**
     * The account that forwards.
     */
    public String selfAliId;
    private boolean isFile;
    private FileNode fileNode;

    /**
     * Fields a constructor does not set stay null, so id-based and content-only instances differ
     * only in which fields are non-null.
     */
    public ForwardMessage(String messageId, String conversationId) {
        this.messageId = messageId;
        this.conversationId = conversationId;
        this.srcMsgId = messageId;
        this.srcCId = conversationId;
    }

    public ForwardMessage(String messageId, String msgClientId, String conversationId) {
        this.messageId = messageId;
        this.msgClientId = msgClientId;
        this.conversationId = conversationId;
        this.srcMsgId = messageId;
        this.srcMsgClientId = msgClientId;
        this.srcCId = conversationId;
    }

    public ForwardMessage(String content) {
        this.content = content;
    }

    /**
     * A cloud drive file or folder to forward.
     */
    public ForwardMessage(FileNode fileNode) {
        this.fileNode = fileNode;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setIsFile(boolean isFile) {
        this.isFile = isFile;
    }

    public FileNode getFileNode() {
        return fileNode;
    }
}
