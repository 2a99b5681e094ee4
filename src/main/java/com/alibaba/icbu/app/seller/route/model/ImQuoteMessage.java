/*
 * JSON envelope for a quote message. The quote fields sit under customRfqInfo, and customInfoType
 * is fixed at "0", the same value RFQQuoteChattingType returns as its schema.
 */
package com.alibaba.icbu.app.seller.route.model;

/**
 * function: 接收信息类
 */
public class ImQuoteMessage {
    private final String customInfoType = "0";

    private IMQuoteMessageInfo customRfqInfo;

    public ImQuoteMessage(){

    }

    public ImQuoteMessage(IMQuoteMessageInfo rfq){
        this.customRfqInfo=rfq;
    }

    public IMQuoteMessageInfo getCustomRfqInfo() {
        return customRfqInfo;
    }

    public void setCustomRfqInfo(IMQuoteMessageInfo rfq) {
        this.customRfqInfo = rfq;
    }

    public String getCustomInfoType() {
        return customInfoType;
    }
}
