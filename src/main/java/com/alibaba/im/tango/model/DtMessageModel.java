package com.alibaba.im.tango.model;

import java.util.Map;

/**
 * One chat message as the chat pages get it. Status values are the ordinals of the message's
 * send and read states; the message type is the message element's type name.
 */
public class DtMessageModel {
    public String messageId;
    public String clientId;
    public String conversationId;
    public String senderId;
    /** Whether the signed-in user sent the message. */
    public boolean isSelf;
    public long createdAt;
    public String messageType;
    public int msgType;
    public String content;
    public int sendStatus;
    public int readStatus;
    public boolean isLocal;
    public boolean isRecall;
    public Map<String, String> extension;
    public Map<String, String> localExtension;
}
