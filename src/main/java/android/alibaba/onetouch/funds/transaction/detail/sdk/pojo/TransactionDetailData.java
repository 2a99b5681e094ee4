/*
 * Parsed detail response body: the transaction ID, grouped basic-info entries and ordered
 * status-flow steps.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionDetailData implements Serializable {

    public String transactionID;
    public ArrayList<TransactionDetailItem> basicMsg;
    public ArrayList<TransactionStatusItem> flowMsg;

}
