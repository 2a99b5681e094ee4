/*
 * Records an order number, pushed text, status change time and buyer and seller names.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

public class MessageBoxTradeAssuranceDetail {


    public String orderNum;
    public String pushedCopy;

    public long orderStatusChangeTimestamp;

    public AccountNameInfo buyerAccount;
    public AccountNameInfo sellerAccount;
}
