/*
 * Holds the string codes of order actions, such as cancelling, modifying, paying or confirming
 * receipt, and one actionType field that carries such a code; the class has no logic.
 */
package android.alibaba.orders.sdk.pojo;

public class Action {
    @Deprecated
    public static final String CONFIRM_ORDER = "confirmOrder";
    public static final String CANCEL_ORDER = "cancelOrder";
    public static final String CONFIRM_MODIFYED_ORDER = "viewModifiedOrder";
    public static final String REQUEST_CANCEL = "requestCancelOrder";
    public static final String REQUEST_MODIFY = "requestModifyOrder";

    /**
     * The snake_case codes below form a separate set from the camelCase ones above; a match needs
     * the exact string, so cancelOrder and cancel_order are different values.
     */
    public static final String CANCEL_ORDER_FUSION = "cancel_order";
    public static final String REQUEST_MODIFY_FUSION = "request_modify";
    public static final String CONFIRM_RECEIPT_FUSION = "confirm_receipt";
    public static final String APPLY_FOR_DRAFT_CONTRACT = "contactSeller";

    public static final String GOTO_PAY = "gotoPay";
    public static final String GOTO_PAY_FUSION = "goto_pay";

    public static final String GOTO_PAY_BALANCE = "goToPayBalance";

    public static final String CANCEL_INTENTION = "cancelIntention";

    /**
     * action 类型
     */
    public String actionType;
}
