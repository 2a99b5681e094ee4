/*
 * Holds the detail view of one trade order: status text and icon, prices, red packet and coupon
 * texts, product list, attachments, dialogs, actions and terms. Four price fields are Item
 * objects. They are set from JSON text through their setters and read back as objects through
 * their getters, so a setter and its getter do not share a parameter type.
 */
package android.alibaba.orders.sdk.pojo;

import com.alibaba.intl.android.attach.pojo.Attachment;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.util.ArrayList;

public class TradeAssuranceOrderDetail {

    public static final String GREEN_RIGHT_BELL = "greenRight";
    public static final String BLUE_BELL = "blueBell";
    public static final String RED_FORK_BELL = "redFork";
    public static final String ORANGE_EXCLAMATORY_BELL = "orangeExclamatory";

    public boolean piOrderFlag;
    public long gmtCreate;
    public String loginId;
    public String orderStatus;
    public String memberSeq;
    public long companyId;
    public String companyName;

    public String remindCopy;
    public String statusIcon;
    public String statusCopy;
    public String redpacketDiscount;
    public Item orderPrice;
    public boolean hasDiscountOrder;
    public boolean hasFreePostageValid;
    public boolean hasRedpacketValid;
    public String orderId;
    public String orderEncryId;
    public Item productPrice;
    public String redpacketRemind;
    public String redpacketTitle;
    public String couponDiscount;
    public String freePostageTip;
    public ProductList productList;
    public Item deliveryAmount;
    public Item discountAmount;
    public DialogBoxPojo payDialogBox;

    public ArrayList<Attachment> attachmentList;

    public DialogBoxPojo confirmDialogBox;
    /**
     * The coupon list is held as one string and is not parsed here.
     */
    public String strCouponList;
    public String payUrlLink;
    public String initialPayment;
    public ArrayList<Action> actions;
    public ArrayList<TermView> termsView;
    public String contractVersion;

    public Item getOrderPrice() {
        return orderPrice;
    }

    /**
     * The text is parsed on each call. On any exception the stack trace is printed and orderPrice
     * keeps its previous value, null if never set, so callers cannot tell a failed parse from a
     * missing price.
     */
    public void setOrderPrice(String price) {
        try {
            this.orderPrice = JsonMapper.json2pojo(price, Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Item getProductPrice() {
        return productPrice;
    }

    /**
     * Follows the same parse-or-keep rule as setOrderPrice, here for productPrice.
     */
    public void setProductPrice(String price) {
        try {
            this.productPrice = JsonMapper.json2pojo(price, Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Item getDeliveryAmount() {
        return deliveryAmount;
    }

    /**
     * Follows the same parse-or-keep rule as setOrderPrice, here for deliveryAmount.
     */
    public void setDeliveryAmount(String price) {
        try {
            this.deliveryAmount = JsonMapper.json2pojo(price, Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Item getDiscountAmount() {
        return discountAmount;
    }

    /**
     * Follows the same parse-or-keep rule as setOrderPrice, here for discountAmount.
     */
    public void setDiscountAmount(String price) {
        try {
            this.discountAmount = JsonMapper.json2pojo(price, Item.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
