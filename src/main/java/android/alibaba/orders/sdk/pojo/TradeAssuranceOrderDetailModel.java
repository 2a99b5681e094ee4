/*
 * Holds the Serializable detail of a trade assurance order as nested value objects covering status
 * and actions, order info, contract terms, payment, shipment, promotions and assurance, all public
 * fields filled from outside and read by display code. Besides plain data, it turns string codes
 * into Android resource ids. The status icon code picks a matching background color and icon
 * drawable, with blue as the fallback, and a delivery state picks a text color. Static helpers
 * classify an order status string and the contract's quality assurance type, walking each nullable
 * link before reading it.
 */
package android.alibaba.orders.sdk.pojo;

import android.alibaba.orders.R;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import android.text.TextUtils;

import com.pnf.dex2jar2;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TradeAssuranceOrderDetailModel implements Serializable {

    public StatusAction statusActionVO;
    public OrderInfo orderInfoVO;
    public Contract contractVO;
    public Payment paymentVO;
    public Shipment shipmentVO;
    public PromotionSummaryVO promotionSummaryVO;
    public Assurance assuranceVO;


    /**
     * True only when order info exists and its orderType equals "offline" in any letter case, so a
     * missing orderInfoVO gives false instead of throwing.
     */
    public boolean isPI() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return orderInfoVO != null && "offline".equalsIgnoreCase(orderInfoVO.orderType);
    }

    /**
     * The add, modify and delete checks compare ignoring case, so "ADD" and "Add" both match, and
     * a null status gives false because equalsIgnoreCase(null) returns false.
     */
    public static boolean isAddStatus(String orderStatus) {
        return "add".equalsIgnoreCase(orderStatus);
    }

    public static boolean isModifyStatus(String orderStatus) {
        return "modify".equalsIgnoreCase(orderStatus);
    }

    public static boolean isDeleteStatus(String orderStatus) {
        return "delete".equalsIgnoreCase(orderStatus);
    }

    /**
     * Unlike the other status checks, this comparison is case-sensitive, so "ORIGINAL" gives
     * false, while a null or empty status counts as original.
     */
    public static boolean isOriginal(String orderStatus) {
        return TextUtils.isEmpty(orderStatus) || "original".equals(orderStatus);
    }

    /**
     * Maps a delivery state code to a color resource, case-sensitively. For example "warn" gives
     * color_standard_F2_1, while "Warn" or any unknown code falls to default and gets
     * color_value_3, the same as "normal". state must not be null, since a switch on a null String
     * throws NullPointerException.
     */
    public static int getDeliveryStatusColorRes(String state) {
        int colorRes;
        switch (state) {
            case "processing":
                colorRes = R.color.color_standard_B1_6;
                break;
            case "normal":
                colorRes = R.color.color_value_3;
                break;
            case "success":
                colorRes = R.color.color_standard_F3_1;
                break;
            case "warn":
                colorRes = R.color.color_standard_F2_1;
                break;
            case "notstart":
                colorRes = R.color.color_value_9;
                break;
            default:
                colorRes = R.color.color_value_3;
        }
        return colorRes;
    }

    /**
     * Chooses a background color from statusActionVO.statusIcon. A null statusActionVO, an empty
     * code, "blueBell" and any unrecognised or differently cased code all give ta_state_bg_blue.
     * The same four codes drive getStatusIconRes, so each code yields an icon and a background of
     * one color family: "redFork" gives ta_state_bg_red here and ic_red_failure there.
     */
    @ColorRes
    public int getStatusBackgroundColorRes() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int bgColorRes;
        if (statusActionVO == null || TextUtils.isEmpty(statusActionVO.statusIcon)) {
            bgColorRes = R.color.ta_state_bg_blue;
        } else {
            switch (statusActionVO.statusIcon) {
                case "orangeExclamatory":
                    bgColorRes = R.color.ta_state_bg_orange;
                    break;
                case "greenRight":
                    bgColorRes = R.color.ta_state_bg_green;
                    break;
                case "redFork":
                    bgColorRes = R.color.ta_state_bg_red;
                    break;
                case "blueBell":
                default:
                    bgColorRes = R.color.ta_state_bg_blue;
                    break;
            }
        }
        return bgColorRes;
    }

    /**
     * Picks the status icon by the same rules as the background color, so a null action, an empty
     * code, "blueBell" and unknown codes all give ic_blue_wait.
     */
    @DrawableRes
    public int getStatusIconRes() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int shapeRes;
        if (statusActionVO == null || TextUtils.isEmpty(statusActionVO.statusIcon)) {
            shapeRes = R.drawable.ic_blue_wait;
        } else {
            switch (statusActionVO.statusIcon) {
                case "orangeExclamatory":
                    shapeRes = R.drawable.ic_orange_info;
                    break;
                case "greenRight":
                    shapeRes = R.drawable.ic_green_success;
                    break;
                case "redFork":
                    shapeRes = R.drawable.ic_red_failure;
                    break;
                case "blueBell":
                default:
                    shapeRes = R.drawable.ic_blue_wait;
                    break;
            }
        }
        return shapeRes;
    }

    /**
     * Walks model, contract and assurance term with null checks at each step. It is true only when
     * qualityAssuranceType equals PRE_DELIVERY exactly, so a null link, "post_delivery" or
     * "PRE_DELIVERY" all give false.
     */
    public static boolean isProtectedPre(TradeAssuranceOrderDetailModel detailModel) {
        return detailModel != null && detailModel.contractVO != null && detailModel.contractVO.assuranceTermVO != null &&
                AssuranceTerm.PRE_DELIVERY.equals(detailModel.contractVO.assuranceTermVO.qualityAssuranceType);
    }

    public static class OrderInfo implements Serializable {
        public static final String TA = "trade_assurance";
        public String encryptTradeId;
        public String tradeId;
        /**
         * The value isPI compares against "offline".
         */
        public String orderType;
        public String contractType;
        public String channelType;
        public Time createTime;
        public String businessType;

    }

    public static class Time implements Serializable {
        /**
         * Primitive long, so an absent value reads as 0, unlike DateVO.timestamp and
         * LogisticsOrderVO.time, which are nullable Long.
         */
        public long timestamp;
    }

    public static class Contract implements Serializable {
        public String version;
        public Terms terms;
        public ContractRole buyer;
        public ContractRole seller;
        public SubjectMatter subjectMatterVO;
        public ShipmentTerm shipmentTermVO;
        /**
         * Read by isProtectedPre, which treats a null term as not pre-delivery.
         */
        public AssuranceTerm assuranceTermVO;
        public PaymentTerm paymentTermVO;
        public ArrayList<AttachmentInfo> attachments;
    }

    public static class Assurance implements Serializable {
        public MoneyAmountVO assuranceAmount;
        public String assuranceType;
        public String assuranceStatus;
    }

    public static class MoneyAmountVO implements Serializable {
        public String amountStr;
        /**
         * Numeric amount kept beside the display string amountStr; both are public and set
         * independently, and nothing here keeps them in step.
         */
        public BigDecimal realAmount;
    }

    public static class AttachmentInfo implements Serializable {
        public boolean pic;
        public long size;
        public String sizeAndUnit;
        public String fileName;
        public String filePath;
        public String fileType;
        public String fileUrl;
        public String iconUrl;
        public String downloadUrl;
    }

    public static class PaymentTerm implements Serializable {
        public String advanceAmount;
        public String balanceAmount;
    }

    /**
     * isProtectedPre compares qualityAssuranceType against PRE_DELIVERY; POST_DELIVERY names the
     * other value.
     */
    public static class AssuranceTerm implements Serializable {
        public static final String PRE_DELIVERY = "pre_delivery";
        public static final String POST_DELIVERY = "post_delivery";
        /**
         * Package-private, unlike the other fields, so only code in this package can read or set
         * it directly.
         */
        boolean ontimeShip;
        public String coveredAmount;
        public String qualityAssuranceType;


    }

    /**
     * Inherits every Term field, and its own name field hides Term.name, so code holding the
     * object as a Term reads the inherited name, not this one.
     */
    public static class ShipmentTerm extends Term implements Serializable {
        public String expectShipmentDate;
        public Amount shipmentFee;
        public Amount shipmentAssuranceFee;
        public String mobile;
        public String name;
        public String receiverAdress;
        public String shipAdress;
        public String shipmentDateType;
        public int afterDay;
        public String exportServiceType;
    }

    public static class Term implements Serializable {
        public Amount totalLogisticsFee;
        public String name;
        public McmsModel title;
        public McmsModel tips;
        public McmsModel subTitle;
        public ArrayList<TermsDetail> termDetails;
        public ArrayList<String> supportPayMethods;
        public boolean selectInspectionService;
        public McmsModel selectInspectionServiceTips;
    }

    /**
     * Only shipment is typed as ShipmentTerm; payment and assurance use the plain Term.
     */
    public static class Terms implements Serializable {
        public Term payment;
        public Term assurance;
        public ShipmentTerm shipment;
    }

    public static class TermsDetail implements Serializable {
        public String status;
        //价格
        public McmsModel value;
        //描述，含文案处理
        public McmsModel text;
        //标签
        public McmsModel label;
        //提示
        public McmsModel tips;
        //备注详情
        public McmsModel reminder;
    }

    public static class SubjectMatter implements Serializable {
        public ArrayList<ProductInfo> products;
        public String productTotalQuantity;
        public Amount productTotalPrice;
        public McmsModel productTips;
    }

    public static class ProductInfo implements Serializable {
        public String subjectMatterId;
        public String type;
        public String name;
        /**
         * Quantity and unit price are strings, so any arithmetic needs parsing first, while the
         * line total comes as an Amount.
         */
        public String quantity;
        public ProductUnit unit;
        public String unitPrice;
        public Amount productTotalPrice;
        public String currency;
        public String snapshotImage;
        public ArrayList<AttachmentInfo> attachments;
        public String sku;
        public String remarks;
    }

    public static class ProductUnit implements Serializable {
        public String name;
        public String code;
    }

    public static class ContractRole implements Serializable {
        public String accountId;
        public String aliId;
        public String loginId;
        public String name;
        public String companyId;
        public String companyName;
        public String firstName;
        public String lastName;
        public String email;
        public ContractInfo contactInfo;
    }

    public static class ContractInfo implements Serializable {
        public PhoneInfo contactTelPhone;
        public PhoneInfo contactMobilePhone;
        public ContractAddressInfo companyAddress;
        public ContractAddressInfo companyRegistriedAddress;
        public ContractAddressInfo contactAddress;
    }

    public static class ContractAddressInfo implements Serializable {
        public String address;
        public CountryInfo country;
        public String street;
        public String city;
        public String province;
    }

    public static class CountryInfo implements Serializable {
        public String code;
        public String defaultName;
    }

    public static class PhoneInfo implements Serializable {
        public String countryCode;
        public String areaCode;
        public String number;

        /**
         * Joins the three parts with hyphens. For example "86", "571" and "1234567" give
         * "86-571-1234567". Any null part appears as the text "null", since string concatenation
         * renders null that way.
         */
        public String buildString() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return countryCode + "-" + areaCode + "-" + number;
        }
    }

    public static class Payment implements Serializable {
        public Amount totalAmount;
        public Amount discount;
        public Funds funds;
    }

    /**
     * One FundsItem per payment stage, advance and balance, each pairing the amount due with the
     * amount actually received, both as strings.
     */
    public static class Funds implements Serializable {
        public FundsItem ADVANCE;
        public FundsItem BALANCE;
    }

    public static class FundsItem implements Serializable {
        public String shouldReceiveAmount;
        public String realReceiveAmount;
    }

    public static class Amount implements Serializable {
        public String amount;
        public String currency;
        public String amountStr;
        public String status;
    }


    public static class Shipment implements Serializable {
        public LatestMessage latestMessage;
        public ArrayList<LogisticsOrderVO> logisticsOrders;
        public McmsModel expectShipmentDate;
        public String shipmentDate;
    }

    public static class LatestMessage implements Serializable {
        public ShipmentLog log;
    }

    public static class LogisticsOrderVO implements Serializable {
        public McmsModel shipmentMethod;
        public String carrier;
        public String id;
        public String detailUrl;
        public Long time;
        public ArrayList<ShipmentLog> logs;
    }

    /**
     * Common fields of an action log entry; ShipmentLog adds a status and an address, and
     * LatestMessage and LogisticsOrderVO hold such entries.
     */
    public static class AbstractActionLog implements Serializable {
        public String actionFromDate;
        public Long tradeId;
        public McmsModel actionName;
        public McmsModel actionType;
        public OperatorVO operator;
        public DateVO actionDate;

    }

    public static class ShipmentLog extends AbstractActionLog implements Serializable {
        public String status;
        public String adress;

    }

    public static class DateVO implements Serializable {
        public Long timestamp;

    }

    public static class OperatorVO implements Serializable {
        public String fullName;
    }


    public static class StatusAction implements Serializable {
        /**
         * Code read by getStatusBackgroundColorRes and getStatusIconRes; only "orangeExclamatory",
         * "greenRight" and "redFork" change their result from the blue default.
         */
        public String statusIcon;
        public McmsModel reminder;
        public McmsModel name;
        public List<Action> actions;
    }

    public static class Action implements Serializable {
        public boolean hightLight;
        public String type;
        public McmsModel name;
        public String target;
        public String actionTitle;
        public String actionReminder;
        public ActionProperties properties;

    }

    public static class ActionProperties implements Serializable {
        public String shouldPayAmount;
    }

    public static class McmsModel implements Serializable {
        public String mcmsKey;
        public String mcmsValue;
        public String name;
        public String status;
    }

    public static class PromotionSummaryVO implements Serializable {
        public boolean freeShipping;
        /**
         * Reuses TermsDetail, so each promotion line carries the same value, text, label, tips and
         * reminder models as a contract term detail.
         */
        public ArrayList<TermsDetail> promotionText;
        public boolean freeInspection;
        public PromotionAdjustPrice adjustPrice;
        public McmsModel promotionTip;
    }

    public static class PromotionAdjustPrice implements Serializable {
        public String amountStr;
    }


}
