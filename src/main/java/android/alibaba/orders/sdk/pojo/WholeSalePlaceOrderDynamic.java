/*
 * Holds an order's amounts and product count as text, with a boxed payment rate and a coupon list.
 * The getters return the public fields unchanged, so any number parsing or digit grouping is left
 * to the callers that read them.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;
import java.util.List;

public class WholeSalePlaceOrderDynamic implements Serializable {

    private static final long serialVersionUID = 1L;

    public String createPrivilege;
    /**
     * Boxed rather than int, so an absent rate stays null instead of reading as zero.
     */
    public Integer initialPaymentRate;
    public String totalOrderAmount;
    public String originalInitialPayment;
    public String balancePayment;
    public String needToPay;
    public String productCount;
    public String originalProductAmount;
    public String initialPayment;
    /**
     * Null until assigned, so code that loops over the coupons must check for null before
     * iterating.
     */
    public List<Coupon> coupons;
    public String redPacketAmount;

    public String getCreatePrivilege() {
        return createPrivilege;
    }

    public Integer getInitialPaymentRate() {
        return initialPaymentRate;
    }

    public String getTotalOrderAmount() {
        return totalOrderAmount;
    }

    public String getOriginalInitialPayment() {
        return originalInitialPayment;
    }

    public String getBalancePayment() {
        return balancePayment;
    }

    public String getNeedToPay() {
        return needToPay;
    }

    public String getProductCount() {
        return productCount;
    }

    public String getOriginalProductAmount() {
        return originalProductAmount;
    }

    public String getInitialPayment() {
        return initialPayment;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public String getRedPacketAmount() {
        return redPacketAmount;
    }
}
