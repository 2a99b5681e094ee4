/*
 * Holds one inquiry's identifiers, sender details, summary text and link as private fields with
 * plain accessors that store and return values unchanged. An instance comes either empty from the
 * no-argument constructor, with every field null, or fully populated from the twelve-argument
 * constructor. The numeric fields use the Long wrapper, so an unset value is null rather than 0,
 * and unboxing it into a long throws NullPointerException.
 */
package com.alibaba.icbu.app.seller.sdk.pojo;

import java.io.Serializable;

public class Inquiry implements Serializable{
    private String encryFeedbackId;
    private String encryTradeId; // inquiry中的交易id
    /**
     * Kept as a String, unlike tradeId, which is a Long, so the two identifiers cannot be swapped
     * for one another without a conversion.
     */
    private String feedbackId;
    private String onepageSummary; // 一页通summary
    private String onepageTitle; // 一页通标题
    private String senderDisplayName;
    private String senderPortraitUrl; // sender的头像
    /**
     * No unit is fixed here; the value is stored and returned exactly as given, and it may be
     * null.
     */
    private Long sentTimestamp;
    /**
     * The suggested account id and its display name are separate fields, and nothing keeps them
     * consistent when only one of them is changed.
     */
    private Long suggestAssignUserAccountId;
    private String suggestAssignUserDisplayName;
    private Long tradeId;
    private String targetUrl;


    /**
     * Leaves every field null; callers fill it in through the setters.
     */
    public Inquiry() {
    }

    /**
     * Arguments map to fields in declaration order. The first seven are all String, followed by
     * Long, Long, String, Long, String, so a swapped pair of same-typed arguments still compiles
     * and silently stores values in the wrong fields.
     */
    public Inquiry(String encryFeedbackId, String encryTradeId, String feedbackId, String onepageSummary,
                   String onepageTitle, String senderDisplayName, String senderPortraitUrl, Long sentTimestamp,
                   Long suggestAssignUserAccountId, String suggestAssignUserDisplayName, Long tradeId, String targetUrl) {
        this.encryFeedbackId = encryFeedbackId;
        this.encryTradeId = encryTradeId;
        this.feedbackId = feedbackId;
        this.onepageSummary = onepageSummary;
        this.onepageTitle = onepageTitle;
        this.senderDisplayName = senderDisplayName;
        this.senderPortraitUrl = senderPortraitUrl;
        this.sentTimestamp = sentTimestamp;
        this.suggestAssignUserAccountId = suggestAssignUserAccountId;
        this.suggestAssignUserDisplayName = suggestAssignUserDisplayName;
        this.tradeId = tradeId;
        this.targetUrl = targetUrl;
    }

    public String getEncryFeedbackId() {
        return encryFeedbackId;
    }

    public void setEncryFeedbackId(String encryFeedbackId) {
        this.encryFeedbackId = encryFeedbackId;
    }

    public String getEncryTradeId() {
        return encryTradeId;
    }

    public void setEncryTradeId(String encryTradeId) {
        this.encryTradeId = encryTradeId;
    }

    public String getFeedbackId() {
        return feedbackId;
    }

    public void setFeedbackId(String feedbackId) {
        this.feedbackId = feedbackId;
    }

    public String getOnepageSummary() {
        return onepageSummary;
    }

    public void setOnepageSummary(String onepageSummary) {
        this.onepageSummary = onepageSummary;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getSenderPortraitUrl() {
        return senderPortraitUrl;
    }

    public void setSenderPortraitUrl(String senderPortraitUrl) {
        this.senderPortraitUrl = senderPortraitUrl;
    }

    public Long getSentTimestamp() {
        return sentTimestamp;
    }

    public void setSentTimestamp(Long sentTimestamp) {
        this.sentTimestamp = sentTimestamp;
    }

    public Long getSuggestAssignUserAccountId() {
        return suggestAssignUserAccountId;
    }

    public void setSuggestAssignUserAccountId(Long suggestAssignUserAccountId) {
        this.suggestAssignUserAccountId = suggestAssignUserAccountId;
    }

    public String getSuggestAssignUserDisplayName() {
        return suggestAssignUserDisplayName;
    }

    public void setSuggestAssignUserDisplayName(String suggestAssignUserDisplayName) {
        this.suggestAssignUserDisplayName = suggestAssignUserDisplayName;
    }

    public Long getTradeId() {
        return tradeId;
    }

    public void setTradeId(Long tradeId) {
        this.tradeId = tradeId;
    }

    public String getOnepageTitle() {
        return onepageTitle;
    }

    public void setOnepageTitle(String onepageTitle) {
        this.onepageTitle = onepageTitle;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
