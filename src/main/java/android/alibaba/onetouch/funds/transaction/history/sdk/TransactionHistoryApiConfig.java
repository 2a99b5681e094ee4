/*
 * Holds the two endpoint URLs, one listing fund transactions and one listing transaction types,
 * that the annotations in ApiTransactionHistory point at.
 */
package android.alibaba.onetouch.funds.transaction.history.sdk;

public class TransactionHistoryApiConfig {

    public static final String _TRANSACTION_HISTORY = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listFundTransaction/74147";
    public static final String _TRANSACTION_TYPE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/listFundTransactionType/74147";
}
