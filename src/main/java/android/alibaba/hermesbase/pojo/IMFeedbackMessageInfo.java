package android.alibaba.hermesbase.pojo;

import java.io.Serializable;

/**
 * 聊天中询盘（feedback）卡片的内容
 */
public class IMFeedbackMessageInfo implements Serializable {

    public String subject;
    public String productUrl;
    public String tradeId;
    public String encryTradeId;
    public String encryFeedbackId;
    /** "true" when the inquiry was moved from the message center into the chat. */
    public String mcToImInquiry;
}
