/*
 * Plain holder of five public string fields, with no behavior.
 */
package android.alibaba.orders.form.sdk.pojo;

public class TadOrderResponse {
    public String tradeId;
    public String encryptTradeId;
    public String url;
    public String version;
    public String resultCode;
}
