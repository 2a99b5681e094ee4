package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * The fixed part of a wholesale order form: the product's order limits, its unit price and the
 * discount on offer. A null or -1 number means not set.
 */
public class WholeSalePlaceOrderInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public Integer moq;
    public Integer promotionLimitCount;
    public Integer skuSpuInventory;
    public Integer maxOrderQuantity;
    public UnitPrice unitPrice;
    public String discountContent;
    public String discountDesc;

    public Integer getMoq() {
        return moq;
    }

    public Integer getPromotionLimitCount() {
        return promotionLimitCount;
    }

    public Integer getSkuSpuInventory() {
        return skuSpuInventory;
    }

    public Integer getMaxOrderQuantity() {
        return maxOrderQuantity;
    }

    public UnitPrice getUnitPrice() {
        return unitPrice;
    }

    public String getDiscountContent() {
        return discountContent;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }
}
