/*
 * Describes one message: texts, icon, landing URL, group names, a type string, read state, an
 * unread count, an ActionParam and an optional card. It also holds constant type strings and the
 * view type strings that BaseCardMessageEntity.setViewType turns into card codes. equals and
 * hashCode cover the same fifteen fields, so two messages that compare equal always hash alike.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

public class MessageInfo {
    /**
     * Message type constants; nothing in this class uses them.
     */
    public static final String INQUIRY_TYPE = "icbu_sc_feedback_msg_push";
    public static final String PROMOTION_TYPE = "icbu_sc_market_push";
    public static final String RFQ_TYPE = "icbu_sc_rfqReject_push";
    public static final String TRADE_ORDER_TYPE = "icbu_sc_trade_push";
    public static final String WHOLESALE_ORDER_TYPE = "icbu_sc_wholesale_buyer";
    public static final String QOTATION_TYPE = "icbu_sc_quotation_msg_push";

    public static final String TYPE_KNOCK_MESSAGE_SEND = "icbu_sc_knock_send";
    public static final String TYPE_KNOCK_MESSAGE_REPLY = "icbu_sc_knock_reply";
    public static final String TYPE_KNOCK_MESSAGE_SELLER_SEND = "message_seller_knock_send";
    public static final String TYPE_KNOCK_MESSAGE_SELLER_REPLY = "message_seller_knock_reply";

    public static final String TYPE_TRADEMANAGER = "icbu_sc_tradeManager_push";
    public static final String TYPE_QUOTATION_REPLY = "icbu_sc_quotation_reply_push";
    public static final String TYPE_SYSTEM_ACTION = "system_action";

    /**
     * Keys accepted by BaseCardMessageEntity.setViewType, which maps them in this order to codes 1
     * through 7; changing a value here changes which incoming string gets which code.
     */
    public static final String VIEW_TYPE_SIMPLE = "simple";
    public static final String VIEW_TYPE_ITEMLIST = "itemList";
    public static final String VIEW_TYPE_STANDARD = "standard";
    public static final String VIEW_TYPE_DETAIL = "detail";
    public static final String VIEW_TYPE_THREEIMAGE = "threeImage";
    public static final String VIEW_TYPE_IMAGE = "image";
    public static final String VIEW_TYPE_LARGEIMAGE = "largeImage";

    public boolean readStatus;
    public long msgSentTimestamp;
    public String messageTitle;
    public String messageContent;
    public int unreadCount;
    public String messagGroupDisplayName;
    public String iconUrl;
    public String subTitle;
    public String landingPageUrl;
    public String agooMessageType;
    public String messageId;
    public String messageGroup;
    public String messageGroupName;
    public ActionParam actionParam;
    /**
     * Optional card content; in equals, null matches only null, and in hashCode, null adds 0.
     */
    public BaseCardMessageEntity cardView;

    @Override
    public boolean equals(Object o) {
        // Equality requires the exact same runtime class, so an instance of a subclass never
        // equals a plain MessageInfo.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageInfo
                that = (MessageInfo) o;

        // Primitive fields are compared first; each reference field then matches when both are
        // null or its equals returns true, so actionParam and cardView defer to their own equals.
        if (readStatus != that.readStatus) return false;
        if (msgSentTimestamp != that.msgSentTimestamp) return false;
        if (unreadCount != that.unreadCount) return false;
        if (messageTitle != null ? !messageTitle.equals(that.messageTitle) : that.messageTitle != null)
            return false;
        if (messageContent != null ? !messageContent.equals(that.messageContent) : that.messageContent != null)
            return false;
        if (messagGroupDisplayName != null ? !messagGroupDisplayName.equals(that.messagGroupDisplayName) : that.messagGroupDisplayName != null)
            return false;
        if (iconUrl != null ? !iconUrl.equals(that.iconUrl) : that.iconUrl != null) return false;
        if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null)
            return false;
        if (landingPageUrl != null ? !landingPageUrl.equals(that.landingPageUrl) : that.landingPageUrl != null)
            return false;
        if (agooMessageType != null ? !agooMessageType.equals(that.agooMessageType) : that.agooMessageType != null)
            return false;
        if (actionParam != null ? !actionParam.equals(that.actionParam) : that.actionParam != null)
            return false;
        if (messageId != null ? !messageId.equals(that.messageId) : that.messageId != null)
            return false;
        if (messageGroup != null ? !messageGroup.equals(that.messageGroup) : that.messageGroup != null)
            return false;
        if (messageGroupName != null ? !messageGroupName.equals(that.messageGroupName) : that.messageGroupName != null)
            return false;
        return cardView != null ? cardView.equals(that.cardView) : that.cardView == null;

    }

    @Override
    public int hashCode() {
        // Starts at 1 or 0 from readStatus and folds each field in with a multiplier of 31; the
        // order differs from equals, which is harmless because both cover the same fields.
        int result = (readStatus ? 1 : 0);
        // Folds the 64-bit timestamp into 32 bits by xor-ing its high half into its low half; for
        // example 4294967297 (2^32 + 1) gives 0, because both halves hold 1.
        result = 31 * result + (int) (msgSentTimestamp ^ (msgSentTimestamp >>> 32));
        result = 31 * result + (messageTitle != null ? messageTitle.hashCode() : 0);
        result = 31 * result + (messageContent != null ? messageContent.hashCode() : 0);
        result = 31 * result + (messagGroupDisplayName != null ? messagGroupDisplayName.hashCode() : 0);
        result = 31 * result + (iconUrl != null ? iconUrl.hashCode() : 0);
        result = 31 * result + (subTitle != null ? subTitle.hashCode() : 0);
        result = 31 * result + (landingPageUrl != null ? landingPageUrl.hashCode() : 0);
        result = 31 * result + (agooMessageType != null ? agooMessageType.hashCode() : 0);
        result = 31 * result + (actionParam != null ? actionParam.hashCode() : 0);
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (messageGroup != null ? messageGroup.hashCode() : 0);
        result = 31 * result + (messageGroupName != null ? messageGroupName.hashCode() : 0);
        result = 31 * result + unreadCount;
        result = 31 * result + (cardView != null ? cardView.hashCode() : 0);
        return result;
    }
}
