/*
 * Maps trade-assurance order codes to what the order screens show. getSelectTypes builds the
 * filter list from status codes and label string resources. getStatusRes turns an order status
 * string into an icon and colour pair. Filter codes (TYPE_*) and order status codes (STATUS_*) are
 * separate vocabularies: "TO_BE_PAYED" is a filter code, while "TO_BE_PAY" is a status.
 */
package com.alibaba.icbu.app.seller.activity.tradeassurance;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class OrderStatusHelper {
    // BAO PO订单
    public final static String STATUS_OP_ORDER = "baoPoStatus";
    // 交易成功
    public final static String STATUS_TRADE_SUCCESS = "TRADE_SUCCESS";
    // 临时状态
    public final static String STATUS_TEMP_ORDER = "TEMP_ORDER";
    // 交易关闭
    public final static String STATUS_TRADE_CLOSE = "TRADE_CLOSE";
    // FROZEN_ISSUE:仲裁中
    public final static String TYPE_FROZEN_ISSUE = "FROZEN_ISSUE";
    // 待修改
    public static final String STATUS_REQUEST_MODIFY = "REQUEST_MODIFY";
    // 待买家确认
    public static final String STATUS_TO_BE_CONFIRMED = "TO_BE_CONFIRMED";
    // 订单等待买家付款
    public static final String STATUS_TO_BE_PAY = "TO_BE_PAY";
    // 待等待收账
    public static final String STATUS_WAITING_FUNDS_TO_ACCOUNT = "WAITING_FUNDS_TO_ACCOUNT";
    // 待发货
    public static final String STATUS_UNDELIVER = "UNDELIVER";
    // 待买家确收货
    public static final String STATUS_CONFIRM_GOODS = "CONFIRM_GOODS";
    // 关闭
    public static final String TYPE_CLOSED = "CLOSED";
    /**
     * The empty string is the filter value for the "all orders" entry in getSelectTypes.
     */
    public static final String TYPE_ALL_ORDER = "";
    public static final String TYPE_NEW_ORDER = "NEW_ORDER";
    public static final String TYPE_SUCCEED = "SUCCEED";
    public static final String TYPE_TO_BE_CONFIRMED = "TO_BE_CONFIRMED";
    public static final String TYPE_TO_BE_PAYED = "TO_BE_PAYED";
    public static final String TYPE_TO_BE_RECEIVED = "TO_BE_RECEIVED";
    public static final String TYPE_TO_BE_SHIPPED = "TO_BE_SHIPPED";

    // 订单筛选
    static class OrderType {
        /**
         * Filter code sent for this entry, for example "TO_BE_SHIPPED".
         */
        final String status;
        /**
         * String resource id of the label shown for this filter.
         */
        final int resId;

        OrderType(String status, int resId) {
            this.status = status;
            this.resId = resId;
        }
    }

    /**
     * Returns a new list on each call, with seven entries in a fixed display order. The codes are
     * written as literals that match the TYPE_* constants, so a changed constant must also be
     * changed here.
     */
    public static List<OrderType> getSelectTypes() {
        List<OrderType> tradeStatuses = new ArrayList<OrderType>(10);
        // 所有订单
        tradeStatuses.add(new OrderType("", R.string.trade_order_status_all));
        // PO订单
        tradeStatuses.add(new OrderType("NEW_ORDER", R.string.trade_order_status_po_order));
        // 待买家确认
        tradeStatuses.add(new OrderType("TO_BE_CONFIRMED", R.string.trade_order_status_to_be_confirmed));
        // 等待买家付款
        tradeStatuses.add(new OrderType("TO_BE_PAYED", R.string.trade_order_status_to_be_pay));
        // 等待发货
        tradeStatuses.add(new OrderType("TO_BE_SHIPPED", R.string.trade_order_status_undeliver));
        tradeStatuses.add(new OrderType("TO_BE_RECEIVED", R.string.trade_order_status_to_be_received));
         // The frozen-issue filter reuses the same "FROZEN_ISSUE" code as TYPE_FROZEN_ISSUE.
         tradeStatuses.add(new OrderType("FROZEN_ISSUE", R.string.trade_order_status_frozen_issue));

        return tradeStatuses;
    }

    static class StatusRes {
        /**
         * Drawable resource id of the status icon.
         */
        final int iconResId;
        /**
         * Colour resource id that goes with the icon.
         */
        final int colorResId;

        StatusRes(int iconResId, int colorResId) {
            this.iconResId = iconResId;
            this.colorResId = colorResId;
        }
    }

    /**
     * Comparisons call equals on the constants, so a null status does not throw and falls through
     * to the default pair. For example, "TO_BE_PAY" matches the waiting group, while
     * "TRADE_CLOSE", "FROZEN_ISSUE" or the filter code "TO_BE_PAYED" all get the
     * request-modification icon and colour.
     */
    public static StatusRes getStatusRes(String status) {
        // A BAO PO order and a successful trade share the completed look.
        if (STATUS_OP_ORDER.equals(status) || STATUS_TRADE_SUCCESS.equals(status)) {
            return new StatusRes(R.drawable.ic_trade_transaction_completed, R.color.trade_transaction_completed);
        } else if (STATUS_TEMP_ORDER.equals(status) || STATUS_TO_BE_CONFIRMED.equals(status) || STATUS_TO_BE_PAY.equals(status)
                || STATUS_WAITING_FUNDS_TO_ACCOUNT.equals(status) || STATUS_UNDELIVER.equals(status)
                || STATUS_CONFIRM_GOODS.equals(status)) {
            return new StatusRes(R.drawable.ic_trade_waiting_comfirm, R.color.trade_waiting_comfirm);
        }
        // Default for every status not listed above, including closed, pending-modification and
        // unknown codes.
        return new StatusRes(R.drawable.ic_trade_request_modification, R.color.trade_request_modify);
    }
}
