package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * The logistics term of an order form: {"shippingMethod": "seaShipping"}.
 */
public class LogisticsDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public String shippingMethod;

    public LogisticsDetail() {
    }

    public LogisticsDetail(String shippingMethod) {
        this.shippingMethod = shippingMethod;
    }
}
