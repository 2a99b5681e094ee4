/*
 * The data model for a business card exchanged in chat: the sender's and receiver's member and
 * login ids, a type string with a display name, and Template, ExtraData and Action parts. It also
 * holds shared constants: numeric card type codes 1 to 18, string type names, codes 2001, 2003 and
 * 2005 for price, rich text and recommended products, and single-letter blue buyer tags. Apart
 * from the two constructors, it has only getters and setters.
 */
package android.alibaba.im.common.model.card;

/**
 * Business Card
 */
public class BusinessCardInfo {

    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    /**
     * Numeric card type codes 1 to 14, one for each card kind. The inquiry-flow notice codes
     * further down continue the same sequence at 15.
     */
    public static final int NAME_CARD_TYPE = 1;
    public static final int COMPANY_CARD_TYPE = 2;
    public static final int PRODUCT_CARD_TYPE = 3;
    public static final int TRADE_ASSURANCE_CARD_TYPE = 4;
    public static final int TRADE_RECORD_CARD_TYPE = 5;
    public static final int INQUIRY_CARD_TYPE = 6;
    public static final int RFQ_CARD_TYPE = 7;
    public static final int QUOTE_CARD_TYPE = 8;
    public static final int START_ORDER_CARD_TYPE = 9;
    public static final int EFFECT_REPORT_CARD_TYPE = 10;
    public static final int WHOLESALE_ORDER_CARD_TYPE = 11;
    public static final int YUNPAN_FILE_CARD_TYPE = 12;
    public static final int YUNPAN_IMAGE_CARD_TYPE = 13;
    public static final int YUNPAN_VIDEO_CARD_TYPE = 14;
    /**
     * String type names for card kinds. Not every numeric code has one here; for example, the RFQ
     * and YUNPAN types have none.
     */
    public static final String STR_NAME_CARD_TYPE = "BusinessCard";
    public static final String STR_COMPANY_CARD_TYPE = "Company";
    public static final String STR_PRODUCT_CARD_TYPE = "Product";
    public static final String STR_TRADE_ASSURANCE_CARD_TYPE = "TradeAssuranceRecord";
    public static final String STR_TRADE_RECORD_CARD_TYPE = "TradeActivityRecord";
    public static final String STR_INQUIRY_CARD_TYPE = "Inquiry";
    public static final String STR_QUOTE_CARD_TYPE = "Quotation";
    public static final String STR_START_ORDER_CARD_TYPE = "TradeAssuranceOrder";
    public static final String STR_EFFECT_CARD_TYPE = "EffectCard";
    public static final String STR_WHOLESALE_ORDER_CART_TYPE = "SecurePaymentOrder";


    /**
     * Codes in the 2000 range, kept separate from the card type codes 1 to 18.
     */
    public static final int BIZ_CARD_PRICE = 2001;
    public static final int BIZ_CARD_RICH_TEXT = 2003;
    public static final int RECOMMEND_PRODUCT = 2005;

    // 蓝色buyer 带有可信tag
    public static final String BLUE_BUYER_TAG = "B";
    // 蓝色buyer 没有可信tag
    public static final String BLUE_BUYER_UNAUTH_TAG = "C";
    // 蓝色buyer 第三方认证
    public static final String BLUE_BUYER_THIRD_AUTH_TAG = "A";

    //询盘流程变更提示卡
    public static final int INQURIY_CARD_ASSIGN_BUYER_TO_OLD_SELLER = 15;
    /**
     * These continue the card type numbering after the 14 kinds above, so no new code may reuse 1
     * to 18.
     */
    public static final int INQURIY_CARD_ASSIGN_BUYER_TO_NEW_SELLER = 16;
    public static final int INQURIY_CARD_ASSIGN_OLD_SELLER_TO_BUYER = 17;
    public static final int INQURIY_CARD_ASSIGN_NEW_SELLER_TO_BUYER = 18;

    public String fromMemberID;
    public String toMemberID;
    public String type;
    public String typeDisplayName;
    public Template template;
    public ExtraData extraData;
    public Action action;
    public long mRequestTime;

    /**
     * Neither constructor sets fromLoginID, toLoginID, mRequestTime or expiryPeriodInMinutes, so
     * they stay null or zero until assigned.
     */
    public String fromLoginID;
    public String toLoginID;
    public int expiryPeriodInMinutes;

    /**
     * Leaves every field null, false or zero.
     */
    public BusinessCardInfo() {

    }
    /**
     * Fills the ids, type, display name, template and extra data in one call.
     */
    public BusinessCardInfo(String fromMemberID, String toMemberID, String type, String typeDisplayName, Template template, ExtraData extraData) {
        this.fromMemberID = fromMemberID;
        this.toMemberID = toMemberID;
        this.type = type;
        this.typeDisplayName = typeDisplayName;
        this.template = template;
        this.extraData = extraData;
        this.action = action;
    }

    public String getFromMemberID() {
        return fromMemberID;
    }

    public void setFromMemberID(String fromMemberID) {
        this.fromMemberID = fromMemberID;
    }

    public String getToMemberID() {
        return toMemberID;
    }

    public void setToMemberID(String toMemberID) {
        this.toMemberID = toMemberID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeDisplayName() {
        return typeDisplayName;
    }

    public void setTypeDisplayName(String typeDisplayName) {
        this.typeDisplayName = typeDisplayName;
    }

    public Template getTemplate() {
        return template;
    }

    public void setTemplate(Template template) {
        this.template = template;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getFromLoginID() {
        return fromLoginID;
    }

    public void setFromLoginID(String fromLoginID) {
        this.fromLoginID = fromLoginID;
    }

    public String getToLoginID() {
        return toLoginID;
    }

    public void setToLoginID(String toLoginID) {
        this.toLoginID = toLoginID;
    }
}
