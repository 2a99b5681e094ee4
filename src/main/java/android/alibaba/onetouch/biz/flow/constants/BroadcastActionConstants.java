/*
 * Holds the broadcast action name for refreshing the work-order list.
 */
package android.alibaba.onetouch.biz.flow.constants;

public class BroadcastActionConstants {

    public static String REFRESH_WORK_ORDER_LIST = "refreshWorkOrderList";

}
