/*
 * Holds an order-info payload under a fixed type tag of "1" that no setter changes. The payload
 * comes from the constructor or the setter, and stays null when the no-argument constructor is
 * used.
 */
package android.alibaba.support.base.model;

/**
 * 订单MessageModal.
 */
@SuppressWarnings("unused")
public class IMTAOrderMessage {

    private final String customInfoType = "1";

    public IMTAOrderMessageInfo customOrderInfo;


    public IMTAOrderMessage(IMTAOrderMessageInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }

    public IMTAOrderMessage() {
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
