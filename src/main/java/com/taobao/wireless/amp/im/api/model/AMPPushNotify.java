/*
 * Mutable bean for a push notice. It overrides all four BaseNotify getters and both of its
 * setters, so biz id, code, owner and receiver read back as stored instead of the null defaults.
 * Every field is a boxed or reference type, so each reads null until it is set.
 */
package com.taobao.wireless.amp.im.api.model;

/**
 * A notice pushed to the user: title, content, picture, the action (url and its text), a tag,
 * its priority, whether it came while offline, and when it was sent and expires.
 */
public class AMPPushNotify implements BaseNotify {
    private String actionText;
    private String actionUrl;
    private Long bizId;
    private String bizSubType;
    private String code;
    private String content;
    /**
     * Expiry time, kept apart from sendTime. Both are Longs and are null when absent, so compare
     * them only after a null check.
     */
    private Long expTime;
    /**
     * Boxed Boolean read through getIsOffline, so a test like if (getIsOffline()) throws
     * NullPointerException when the flag was never set.
     */
    private Boolean isOffline;
    private Long ownerUserId;
    private String picUrl;
    /**
     * Null when no priority was given, so unboxing it to int without a check throws
     * NullPointerException.
     */
    private Integer priority;
    private Long receiverId;
    private Long sendTime;
    private String tag;
    private String title;

    public String getActionText() { return actionText; }
    public void setActionText(String actionText) { this.actionText = actionText; }
    public String getActionUrl() { return actionUrl; }
    public void setActionUrl(String actionUrl) { this.actionUrl = actionUrl; }
    /**
     * Overrides BaseNotify's null default. setBizId has no BaseNotify counterpart, so a setter
     * call through that interface cannot set the id.
     */
    @Override
    public Long getBizId() { return bizId; }
    public void setBizId(Long bizId) { this.bizId = bizId; }
    public String getBizSubType() { return bizSubType; }
    public void setBizSubType(String bizSubType) { this.bizSubType = bizSubType; }
    @Override
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Long getExpTime() { return expTime; }
    public void setExpTime(Long expTime) { this.expTime = expTime; }
    public Boolean getIsOffline() { return isOffline; }
    public void setIsOffline(Boolean isOffline) { this.isOffline = isOffline; }
    @Override
    public Long getOwnerUserId() { return ownerUserId; }
    @Override
    public void setOwnerUserId(Long ownerUserId) { this.ownerUserId = ownerUserId; }
    public String getPicUrl() { return picUrl; }
    public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
    public Integer getPriority() { return priority; }
    public void setPriority(Integer priority) { this.priority = priority; }
    @Override
    public Long getReceiverId() { return receiverId; }
    @Override
    public void setReceiverId(Long receiverId) { this.receiverId = receiverId; }
    public Long getSendTime() { return sendTime; }
    public void setSendTime(Long sendTime) { this.sendTime = sendTime; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
