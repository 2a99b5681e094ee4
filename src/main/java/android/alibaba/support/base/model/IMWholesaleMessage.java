/*
 * Holds a wholesale info payload in a field named customOrderInfo, under a fixed type tag of "9".
 * Because the class is Serializable, Java serialization succeeds only when the held payload is
 * serializable too.
 */
package android.alibaba.support.base.model;

import java.io.Serializable;

@SuppressWarnings("unused")
public class IMWholesaleMessage implements Serializable {

    private final String customInfoType = "9";

    public ImWholesaleMessageInfo customOrderInfo;


    public IMWholesaleMessage(ImWholesaleMessageInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }

    public IMWholesaleMessage() {

    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public ImWholesaleMessageInfo getCustomOrderInfo() {
        return customOrderInfo;
    }

    public void setCustomOrderInfo(ImWholesaleMessageInfo customOrderInfo) {
        this.customOrderInfo = customOrderInfo;
    }
}
