/*
 * Holds a transfer submission outcome: an integer response code and an error message.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

public class TransferSubmitResult {
    public int responseCode;
    public String errorMsg;
}
