/*
 * Mutable bean for a content notice. It overrides BaseNotify's code, owner and receiver accessors
 * so those values are kept. It does not override getBizId, which therefore returns BaseNotify's
 * null.
 */
package com.taobao.wireless.amp.im.api.model;

/**
 * Pushed to put a system notice into a conversation (ccode): the notice text (content), its
 * template and active (clickable) forms, the code the message takes and its time.
 */
public class AMPNotifyContent implements BaseNotify {
    private String activeContent;
    private String ccode;
    private String code;
    private String content;
    private Long ownerUserId;
    private Long receiverId;
    private String templateContent;
    /**
     * Boxed, so null means the notice gave no time.
     */
    private Long time;

    public String getActiveContent() { return activeContent; }
    public void setActiveContent(String activeContent) { this.activeContent = activeContent; }
    public String getCcode() { return ccode; }
    public void setCcode(String ccode) { this.ccode = ccode; }
    /**
     * Overrides BaseNotify's null default, so a caller reading through that interface gets the
     * stored code. setCode has no BaseNotify counterpart, so only a caller holding this class can
     * set it.
     */
    @Override
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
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
    public String getTemplateContent() { return templateContent; }
    public void setTemplateContent(String templateContent) { this.templateContent = templateContent; }
    public Long getTime() { return time; }
    public void setTime(Long time) { this.time = time; }
}
