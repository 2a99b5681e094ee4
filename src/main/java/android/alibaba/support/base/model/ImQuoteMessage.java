/*
 * Holds a quote info payload in customRfqInfo under a fixed type tag of "0". The payload comes
 * from the constructor or the setter, and stays null when the no-argument constructor is used.
 */
package android.alibaba.support.base.model;

/**
 * 询单MessageModal.
 */
@SuppressWarnings("unused")
public class ImQuoteMessage {

    private final String customInfoType = "0";

    public IMQuoteMessageInfo customRfqInfo;


    public ImQuoteMessage(IMQuoteMessageInfo customRfqInfo) {
        this.customRfqInfo = customRfqInfo;
    }

    public ImQuoteMessage() {

    }

    public String getCustomInfoType() {
        return customInfoType;
    }

    public IMQuoteMessageInfo getCustomRfqInfo() {
        return customRfqInfo;
    }

    public void setCustomRfqInfo(IMQuoteMessageInfo customRfqInfo) {
        this.customRfqInfo = customRfqInfo;
    }
}
