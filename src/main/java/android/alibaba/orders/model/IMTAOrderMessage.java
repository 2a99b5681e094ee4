/*
 * A Serializable message body that pairs a trade-assurance order-info payload with a fixed
 * custom-info type.
 */
package android.alibaba.orders.model;

import android.alibaba.support.base.model.IMTAOrderMessageInfo;

import java.io.Serializable;

/**
 * TA 订单消息实体承载对象
 */
public class IMTAOrderMessage implements Serializable {

    /**
     * This is a final instance field with a constant initializer and no setter, so every instance
     * reports "1"; because it is non-static, it is serialized with each object.
     */
    public final String customInfoType = "1";
    public IMTAOrderMessageInfo customOrderInfo;

    public IMTAOrderMessage() {
    }

    public IMTAOrderMessage(IMTAOrderMessageInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMTAOrderMessageInfo getCustomOrderInfo() {
        return customOrderInfo;
    }

    public void setCustomOrderInfo(IMTAOrderMessageInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }
}
