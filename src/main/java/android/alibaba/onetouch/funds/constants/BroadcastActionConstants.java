package android.alibaba.onetouch.funds.constants;

/**
 * Broadcast actions of the funds pages.
 */
public class BroadcastActionConstants {

    /** Sent when a transfer is confirmed, so the transfer pages still open close. */
    public static final String _FINISH_TRANSFER_ACTIVITY = "android.alibaba.onetouch.funds.FINISH_TRANSFER_ACTIVITY";
}
