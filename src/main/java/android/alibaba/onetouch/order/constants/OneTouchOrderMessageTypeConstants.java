/*
 * Holds the message type strings for order-related messages, one per kind: partner order, work
 * order, trade-assistant task entry, buyer order notice and intervention order.
 */
package android.alibaba.onetouch.order.constants;

public class OneTouchOrderMessageTypeConstants {
    /**
     * 一淘伙伴订单
     */
    public final static String MESSAGE_ONE_TOUCH_SELLER_BILL = "message_onetouch_seller_bill";
    /**
     * 工单消息
     */
    public final static String MESSAGE_ONE_TOUCH_WORK_ORDER = "message_mot_workorder";
    /**
     * 一淘交易助手任务入口消息
     */
    public final static String MESSAGE_ONE_TOUCH_BILL_TASK = "message_onetouch_bill_task";
    /**
     * 一淘买家订单消息
     */
    public final static String MESSAGE_ONE_TOUCH_BILL_NOTIFY = "message_onetouch_bill_notify";
    /**
     * 一淘介入订单
     */
    public final static String MESSAGE_ONE_TOUCH_BILL_SERVICE = "message_onetouch_bill_service";
}
