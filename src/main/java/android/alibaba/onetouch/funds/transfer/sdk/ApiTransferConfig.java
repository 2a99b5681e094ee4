/*
 * Holds the full endpoint URLs for the transfer calls as compile-time String constants.
 * ApiTransfer uses them in its @_HTTP_URL annotations, which accept only constant expressions.
 * ApiTransfer_ApiWorker passes the same ones to parseUrlByParams, so editing one value changes
 * both paths at once.
 */
package android.alibaba.onetouch.funds.transfer.sdk;

public class ApiTransferConfig {
    public final static String _GET_ACCOUNT_BALANCE_INFO = "https://api.example/openapi/param2/10/ali.intl.mobile/getAccountBalanceInfo/74147";
    public final static String _LIST_PAYEE = "https://api.example/openapi/param2/10/ali.intl.mobile/listPayee/74147";
    public final static String _LIST_PAYEE_SUBSIDIARY = "https://api.example/openapi/param2/10/ali.intl.mobile/listPayeeSubsidiary/74147";
    public final static String _LIST_PAYEE_TYPE = "https://api.example/openapi/param2/10/ali.intl.mobile/listPayeeType/74147";
    public final static String _SEND_SHORT_MESSAGE = "https://api.example/openapi/param2/10/ali.intl.mobile/sentShortMessage/74147";
    public final static String _SUBMIT_PAYEE_CHECK = "https://api.example/openapi/param2/10/ali.intl.mobile/submitPayeeCheck/74147";
    /**
     * Points at the submitSettlementCheck path rather than one named like the constant;
     * transferCommit is the call that uses it.
     */
    public final static String _SUBMIT_TRANSFER_CHECK = "https://api.example/openapi/param2/10/ali.intl.mobile/submitSettlementCheck/74147";
    public final static String _TRANSFER_SUBMIT = "https://api.example/openapi/param2/10/ali.intl.mobile/submitSettlement/74147";
}
