/*
 * Holds the endpoint address used by the transaction detail request interface and its worker.
 */
package android.alibaba.onetouch.funds.transaction.detail.sdk;

public class TransactionDetailApiConfig {
    public final static String _TRANSACTION_DETAIL = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getFundTransactionDetail/APP_KEY";

}
