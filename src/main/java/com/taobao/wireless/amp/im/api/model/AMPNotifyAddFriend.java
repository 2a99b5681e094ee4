/*
 * Mutable bean for a friend-added notice. It overrides BaseNotify's owner and receiver accessors,
 * whose defaults return null and drop the value, so here those ids are stored and read back.
 */
package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed when senderId added the receiver as a friend: the conversation (ccode), the greeting
 * (content) and when it was sent.
 */
public class AMPNotifyAddFriend implements BaseNotify {
    private String ccode;
    private String content;
    private Long ownerUserId;
    private Long receiverId;
    private Long sendTime;
    /**
     * Primitive, unlike the other ids, so an unset sender reads 0 rather than null.
     */
    private long senderId;

    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    @Override
    public Long getReceiverId() { return receiverId; }
    @Override
    public void setReceiverId(Long receiverId) { this.receiverId = receiverId; }
    public Long getSendTime() { return sendTime; }
    public void setSendTime(Long sendTime) { this.sendTime = sendTime; }
    public long getSenderId() { return senderId; }
    public void setSenderId(long senderId) { this.senderId = senderId; }
}
