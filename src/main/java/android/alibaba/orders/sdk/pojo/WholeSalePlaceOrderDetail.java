/*
 * Pairs a WholeSalePlaceOrderDynamic with the fixed part of the order form, a
 * WholeSalePlaceOrderInfo. The getters return the public fields as they are, null when unset.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class WholeSalePlaceOrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public WholeSalePlaceOrderDynamic refreshOrderInfo;
    public WholeSalePlaceOrderInfo orderInfo;

    public WholeSalePlaceOrderDynamic getRefreshOrderInfo() {
        return refreshOrderInfo;
    }

    public WholeSalePlaceOrderInfo getOrderInfo() {
        return orderInfo;
    }
}
