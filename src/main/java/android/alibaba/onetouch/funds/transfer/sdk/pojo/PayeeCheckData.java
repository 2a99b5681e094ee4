/*
 * Serializable payee check result: payment, order and invoice amounts stored as strings, each with
 * a ...Str display text, plus an excess flag and subsidiary names.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import java.io.Serializable;

public class PayeeCheckData implements Serializable {
    public String subsidiaryName;
    public String subsidiarySimpleName;
    public String paymentAmount;  //单位是分
    public boolean excess;
    public String paymentAmountStr;
    public String orderAmountCNY;
    public String orderAmountCNYStr;
    public String invoiceAmount;                  // 单位是分
    public String invoiceAmountStr;
}
