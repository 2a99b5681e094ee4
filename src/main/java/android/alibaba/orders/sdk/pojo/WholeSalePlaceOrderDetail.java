package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class WholeSalePlaceOrderDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public WholeSalePlaceOrderDynamic refreshOrderInfo;
    public String orderInfo;

    public WholeSalePlaceOrderDynamic getRefreshOrderInfo() {
        return refreshOrderInfo;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
