/*
 * Serializable holder for a create call's result: trade id in plain and encrypted form, result
 * code and version.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class PIorPICreateResult implements Serializable {
    // 加密过的tradeId
    public String encryptTradeId;
    public long tradeId;
    public int resultCode;
    public String version;
}
