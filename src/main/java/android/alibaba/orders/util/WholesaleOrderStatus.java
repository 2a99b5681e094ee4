/*
 * Maps order status strings to enum constants, each carrying a background color resource, an icon
 * resource and its status string for showing that state. Waiting and in-progress states share blue
 * with a wait icon, FINISH is green, CLOSED red and OTHER orange.
 */
package android.alibaba.orders.util;

import android.alibaba.orders.R;

public enum WholesaleOrderStatus {
    /**
     * Arguments are background color, icon and status string, in the constructor's order.
     */
    WAIT_SELLER_MODIFY_ORDER(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_SELLER_MODIFY_ORDER"),
    WAIT_BUYER_CONFIRM_ORDER(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_BUYER_CONFIRM_ORDER"),
    PLACE_ORDER_SUCCESS(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "PLACE_ORDER_SUCCESS"),
    WAIT_MONEY_INTO_ACCOUNT(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_MONEY_INTO_ACCOUNT"),
    WAIT_SELLER_EXAMINE_MONEY(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_SELLER_EXAMINE_MONEY"),
    WAIT_SELLER_SEND_GOODS(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_SELLER_SEND_GOODS"),
    WAIT_BUYER_ACCEPT_GOODS(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait,
            "WAIT_BUYER_ACCEPT_GOODS"),
    FUND_PROCESSING(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait, "FUND_PROCESSING"),
    ORDER_IN_CANCEL(R.color.ta_state_bg_blue, R.drawable.ic_blue_wait, "ORDER_IN_CANCEL"),
    FINISH(R.color.ta_state_bg_green, R.drawable.ic_green_success, "FINISH"),
    CLOSED(R.color.ta_state_bg_red, R.drawable.ic_red_failure, "CLOSED"),
    OTHER(R.color.ta_state_bg_orange, R.drawable.ic_orange_info, "OTHER"),
    ;

    /**
     * In every constant this string equals the constant's own name.
     */
    private String mStatus;
    private int bgColorResId;
    private int iconResId;

    WholesaleOrderStatus(int bgColorResId, int iconResId, String status) {
        this.bgColorResId = bgColorResId;
        this.iconResId = iconResId;
        this.mStatus = status;
    }

    public int getBgColorResId() {
        return bgColorResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getStatus() {
        return mStatus;
    }

    /**
     * Matches the exact string; a null status throws NullPointerException from the string switch.
     */
    public static WholesaleOrderStatus getWholesaleOrderStatus(String status) {
        WholesaleOrderStatus wholesaleOrderStatus = null;
        switch (status) {
            case "WAIT_SELLER_MODIFY_ORDER":
                wholesaleOrderStatus = WAIT_SELLER_MODIFY_ORDER;
                break;
            case "WAIT_BUYER_CONFIRM_ORDER":
                wholesaleOrderStatus = WAIT_BUYER_CONFIRM_ORDER;
                break;
            case "PLACE_ORDER_SUCCESS":
                wholesaleOrderStatus = PLACE_ORDER_SUCCESS;
                break;
            case "WAIT_MONEY_INTO_ACCOUNT":
                wholesaleOrderStatus = WAIT_MONEY_INTO_ACCOUNT;
                break;
            case "WAIT_SELLER_EXAMINE_MONEY":
                wholesaleOrderStatus = WAIT_SELLER_EXAMINE_MONEY;
                break;
            case "WAIT_SELLER_SEND_GOODS":
                wholesaleOrderStatus = WAIT_SELLER_SEND_GOODS;
                break;
            case "WAIT_BUYER_ACCEPT_GOODS":
                wholesaleOrderStatus = WAIT_BUYER_ACCEPT_GOODS;
                break;
            case "FUND_PROCESSING":
                wholesaleOrderStatus = FUND_PROCESSING;
                break;
            case "ORDER_IN_CANCEL":
                wholesaleOrderStatus = ORDER_IN_CANCEL;
                break;
            case "FINISH":
                wholesaleOrderStatus = FINISH;
                break;
            // Each unknown string, and "CLOSED" itself, lands here and yields CLOSED; so "OTHER"
            // also gives CLOSED and the lookup never returns OTHER or null.
            default:
                wholesaleOrderStatus = CLOSED;
        }
        return wholesaleOrderStatus;
    }
}
