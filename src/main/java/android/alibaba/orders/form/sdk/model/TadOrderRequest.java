/*
 * Static factories turn the parts of a TadOrderFormInfo into the request model classes nested
 * here: Participants, Properties, SubjectMatter, Payment, Logistics and Assurance. Every money
 * value becomes an Amount that keeps the source string unchanged and defaults the currency to USD.
 * getProperties and createSubjectMatter accept null inputs and fall back to defaults.
 * createPayment and createLogistics read their argument directly, so it must be non-null.
 * TradeTerms groups payment, logistics, subject matter and assurance, but no method here fills it.
 */
package android.alibaba.orders.form.sdk.model;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TadOrderRequest {

    /**
     * Wraps only the seller role. The method declares Exception although its body throws nothing
     * checked, so callers still have to handle it.
     */
    public static Participants getParticipants(TadOrderFormInfo.Role seller) throws Exception {
        return new Participants(seller);
    }

    /**
     * Quantity stays 0 when subjectMatter is null, and only the first product is passed on. For
     * example, with products [A, B] and totalQunantity 5, Properties receives A and 5.
     */
    public static Properties getProperties(TadOrderFormInfo.ShopCoupon shopCouponDto, TadOrderFormInfo.SubjectMatter subjectMatter, TadOrderFormInfo.Logistics logistics) {
        int quantity = 0;
        if (subjectMatter != null) {
            quantity = subjectMatter.totalQunantity;
        }
        // "CN" is used only when logistics itself is null; a non-null logistics passes its
        // dispatchLocation even when that is null.
        return new Properties(shopCouponDto == null ? null : shopCouponDto.couponList, subjectMatter == null || subjectMatter.products == null || subjectMatter.products.isEmpty() ? null : subjectMatter.products.get(0), quantity, logistics == null ? "CN" : logistics.dispatchLocation);
    }

    /**
     * Always returns a non-null result whose details list is non-null, and empty when the input or
     * its products list is null. Each product maps to one detail, in list order, and the product
     * elements must be non-null.
     */
    public static SubjectMatter createSubjectMatter(TadOrderFormInfo.SubjectMatter subjectMatter) {
        SubjectMatter result = new SubjectMatter();
        result.details = new ArrayList<>();
        if (subjectMatter != null && subjectMatter.products != null) {
            for (TadOrderFormInfo.Product product : subjectMatter.products) {
                SubjectMatterDetail detail = new SubjectMatterDetail();
                detail.productId = product.productId;
                detail.skuId = product.skuId;
                detail.unit = product.unit;
                detail.unitPrice = new Amount(product.unitPrice);
                detail.quantity = product.quantity;
                detail.activityId = product.activityId;
                // Without a shipment, ftId stays null rather than failing.
                if (product.shipment != null) {
                    detail.ftId = product.shipment.templateId;
                }
                detail.type = product.type;
                detail.name = product.name;
                result.details.add(detail);
            }
        }
        return result;
    }

    /**
     * The single PaymentDetail repeats totalAmount as phase 1, and adjustAmount is left null.
     */
    public static Payment createPayment(TadOrderFormInfo.Payment payment) {
        Payment result = new Payment();
        result.totalAmount = new Amount(payment.totalAmount);
        result.discountAmount = new Amount(payment.discountAmount);
        // singletonList is immutable, so adding phases later means replacing this list.
        result.details = Collections.singletonList(new PaymentDetail(payment.totalAmount));
        return result;
    }

    /**
     * The "Express" default on LogisticsDetail is always overwritten here, even when
     * logistics.shipmentMethod is null.
     */
    public static Logistics createLogistics(TadOrderFormInfo.Logistics logistics) {
        Logistics result = new Logistics();
        LogisticsDetail detail = new LogisticsDetail();
        detail.address = logistics.address;
        detail.shipmentFee = new Amount(logistics.shipmentFee);
        detail.carrier = logistics.selectedExpress;
        detail.shipmentMethod = logistics.shipmentMethod;
        result.details = Collections.singletonList(detail);
        return result;
    }

    public static Assurance createAssurance(String totalAmount) {
        Assurance assurance = new Assurance();
        assurance.assuranceAmount = new Amount(totalAmount);
        // One AssuranceDetail carrying its field defaults.
        assurance.details = Collections.singletonList(new AssuranceDetail());
        return assurance;
    }

    public static class Participants {
        public TadOrderFormInfo.Role seller;

        public Participants(TadOrderFormInfo.Role seller) {
            this.seller = seller;
        }
    }

    public static class Properties {
        /**
         * Filled in the constructor: the product's own promotion coupon comes first, followed by
         * the selected shop coupons in their list order.
         */
        public ArrayList<TadOrderFormInfo.Coupon> COUPON = new ArrayList<>();
        public boolean channelPrice;
        public String dispatchLocation;

        public Properties(ArrayList<TadOrderFormInfo.Coupon> couponList, TadOrderFormInfo.Product product, int quantity, String dispatchLoction) {
            // A synthetic coupon is built only when the product has the promotion flag set.
            if (product != null && product.promotion) {
                TadOrderFormInfo.Coupon coupon = new TadOrderFormInfo.Coupon();
                coupon.activityId = product.activityId;
                coupon.couponType = product.promotionType;
                coupon.promotionLimitCount = product.promotionLimitCount;
                // A positive skuId is preferred as the id; otherwise productId is used. For
                // example, skuId 123 gives "123", while a skuId of 0 or null gives productId.
                coupon.couponId = product.skuId != null && product.skuId > 0 ? String.valueOf(product.skuId) : product.productId;
                coupon.promotionId = product.promotionId;
                coupon.realPrice = product.price;
                coupon.realQuantity = quantity;
                COUPON.add(coupon);
            }
            if (couponList != null && !couponList.isEmpty()) {
                for (TadOrderFormInfo.Coupon coupon : couponList) {
                    // Putting the constant first means coupons with a null status are skipped
                    // rather than throwing.
                    if (TadOrderFormInfo.Coupon.COUPON_SELECTED.equals(coupon.couponStatus)) {
                        COUPON.add(coupon);
                    }
                }
            }
            // With no product, channelPrice is false.
            this.channelPrice = product != null && product.hasChannelPrice;
            this.dispatchLocation = dispatchLoction;
        }
    }

    public static class TradeTerms {
        public Payment payment;
        public Logistics logistics;
        public SubjectMatter subjectMatter;
        public Assurance assurance;
    }

    public static class Payment {
        public List<PaymentDetail> details;
        public Amount adjustAmount;
        public Amount discountAmount;
        public Amount totalAmount;
    }

    public static class PaymentDetail {
        public Amount amount;
        /**
         * Every detail starts as phase 1 unless the caller changes it.
         */
        public int phaseSeq = 1;

        public PaymentDetail(String amount) {
            this.amount = new Amount(amount);
        }
    }

    public static class Logistics {
        public List<LogisticsDetail> details;
    }

    public static class LogisticsDetail {
        public ShippingAddressInfo address;
        /**
         * createLogistics replaces this default.
         */
        public String shipmentMethod = "Express";
        public String carrier;
        public Amount shipmentFee;
    }

    public static class SubjectMatter {
        public ArrayList<SubjectMatterDetail> details;
    }

    public static class SubjectMatterDetail {
        public String productId;
        public Long skuId;
        public String unit;
        public Amount unitPrice;
        public int quantity;
        public String activityId;
        public String ftId;
        public String type;
        public String name;
    }

    public static class Amount {
        public String amount;
        /**
         * Every Amount is tagged USD unless it is reassigned; the amount string may be null.
         */
        public String currency = "USD";

        public Amount(String amount) {
            this.amount = amount;
        }
    }

    public static class Assurance {
        public List<AssuranceDetail> details;
        public Amount assuranceAmount;
    }

    public static class AssuranceDetail {
        /**
         * Both defaults apply to every AssuranceDetail that createAssurance builds.
         */
        public boolean onTimeShipment = true;
        public String qualityAssuranceType = "post_delivery";
    }
}
