/*
 * Represents one step of the status flow: its title and whether it is done.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk.pojo;

import java.io.Serializable;

public class TransactionStatusItem implements Serializable {

    public String showTitle;
    public boolean doneFlag;

}
