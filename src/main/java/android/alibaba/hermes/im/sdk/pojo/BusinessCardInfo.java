/*
 * Plain data object for one custom chat card, such as a name card, product, inquiry, quotation or
 * order. It is filled by JSON decoding and by its constructor, and BizBusinessCard stores it as
 * JSON per message. The string constants are card type names and the int constants are numeric
 * card codes; no mapping between the two is shown here.
 */
package android.alibaba.hermes.im.sdk.pojo;

import android.alibaba.im.common.model.card.Action;
import android.alibaba.im.common.model.card.Template;

public class BusinessCardInfo {
	/**
	 * String card type names, compared against the type field.
	 */
	public static final String STR_NAME_CARD_TYPE = "BusinessCard";
	public static final String STR_COMPANY_CARD_TYPE = "Company";
	public static final String STR_PRODUCT_CARD_TYPE = "Product";
	public static final String STR_TRADE_ASSURANCE_CARD_TYPE = "TradeAssuranceRecord";
	public static final String STR_TRADE_RECORD_CARD_TYPE = "TradeActivityRecord";
	public static final String STR_INQUIRY_CARD_TYPE = "Inquiry";
	public static final String STR_QUOTE_CARD_TYPE = "Quotation";
    public static final String STR_EFFECT_CARD_TYPE = "EffectCard";
    public static final String STR_START_ORDER_CARD_TYPE = "TradeAssuranceOrder";
    public static final String STR_WHOLESALE_ORDER_CART_TYPE = "SecurePaymentOrder";

    /**
     * Numeric card codes. The values are not in declaration order (9 follows 10), and the codes 12
     * to 14 have no string counterpart above.
     */
    public static final int NAME_CARD_TYPE = 1;
	public static final int COMPANY_CARD_TYPE = 2;
	public static final int PRODUCT_CARD_TYPE = 3;
	public static final int TRADE_ASSURANCE_CARD_TYPE = 4;
	public static final int TRADE_RECORD_CARD_TYPE = 5;
	public static final int INQUIRY_CARD_TYPE = 6;
	public static final int RFQ_CARD_TYPE = 7;
	public static final int QUOTE_CARD_TYPE = 8;
    public static final int EFFECT_REPORT_CARD_TYPE = 10;
    public static final int START_ORDER_CARD_TYPE = 9;
	public static final int WHOLESALE_ORDER_CARD_TYPE = 11;
    public static final int YUNPAN_FILE_CARD_TYPE = 12;
	public static final int YUNPAN_IMAGE_CARD_TYPE = 13;
	public static final int YUNPAN_VIDEO_CARD_TYPE = 14;

	/**
	 * Single-letter buyer tags, presumably compared with a tag value such as ExtraData.userTag.
	 */
	public static final String BLUE_BUYER_THIRD_AUTH_TAG = "A";
	public static final String BLUE_BUYER_TAG = "B";
	public static final String BLUE_BUYER_UNAUTH_TAG = "C";
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Public fields let JSON mapping set them directly; the accessors below cover only some of
     * them.
     */
    public Action action;
    public String type;
    public Template template;
    public String typeDisplayName;
    public ExtraData extraData;
    public String fromMemberID;
    public String fromLoginID;
    public String toMemberID;
    public String toLoginID;
    /**
     * The expiry and the two time fields have no accessors and are only reachable as public
     * fields.
     */
    public int expiryPeriodInMinutes;
    public long currentTime;
    public long mRequestTime;

    public BusinessCardInfo() {
        super();
    }

    /**
     * Leaves the login ids, action and time fields at their defaults, so they must be set
     * separately when needed.
     */
    public BusinessCardInfo(String fromMemberID, String toMemberID,
                            String type, String typeDisplayName, Template template, ExtraData extraData) {
        super();
        this.fromMemberID = fromMemberID;
        this.toMemberID = toMemberID;
        this.type = type;
        this.typeDisplayName = typeDisplayName;
        this.template = template;
        this.extraData = extraData;

    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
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
