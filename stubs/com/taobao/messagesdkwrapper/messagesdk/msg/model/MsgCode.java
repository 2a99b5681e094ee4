// Stand-in for the message SDK wrapper: MsgCode, what names one message: the server's message id and
// the id the sending client gave it.
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

public class MsgCode {
    private String messageId;
    private String clientId;

    public MsgCode() {}

    public MsgCode(String messageId, String clientId) {
        this.messageId = messageId;
        this.clientId = clientId;
    }

    public String getClientId() { return clientId; }
    public String getMessageId() { return messageId; }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MsgCode)) {
            return false;
        }
        MsgCode other = (MsgCode) o;
        return java.util.Objects.equals(messageId, other.messageId)
                && java.util.Objects.equals(clientId, other.clientId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(messageId, clientId);
    }
}
