package com.taobao.daldafen.module.im.ui.openim.chat;

import java.io.Serializable;

/**
 * The card a chat page opens with on top (an inquiry, a trade, a product): what it shows (content,
 * description, icon, title and image), what it is about (targetId, tradeId) and whether it comes
 * from an IM inquiry ("true"/"1") or from a message-center inquiry moved to IM.
 */
public class InsertCardData implements Serializable {
    public String targetId;
    public String tradeId;
    public String encryTradeId;
    public String feedbackId;
    public String encryFeedbackId;
    public String targetName;
    public String imInquiry;
    public String mcToImInquiry;
    public String subjectTitle;
    public String imageURL;
    public String cardContent;
    private String description;
    private String iconUrl;

    public String getCardContent() {
        return cardContent;
    }

    public void setCardContent(String cardContent) {
        this.cardContent = cardContent;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
