/*
 * Holds one trade assurance message: ids, title, text, landing URL, send time, order status and a
 * read flag.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

public class MessageBoxTradeAssuranceInfo {
    public String tradeAssuranceMessageId;
    public String orderId;
    public String messageTitle;
    public String messageContent;
    public String orderEncryId;
    public String landingPageUrl;
    public long msgSentTimestamp;
    public String orderStatus;
    public boolean readStatus;
}
