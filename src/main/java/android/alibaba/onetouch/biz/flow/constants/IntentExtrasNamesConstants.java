/*
 * Keys for intent extras and fragment arguments, such as the work-order id, tid, bizId and
 * bizType.
 */
package android.alibaba.onetouch.biz.flow.constants;

public interface IntentExtrasNamesConstants {
    String WORK_ORDER_ID       = "workOrderId";
    String WORK_ORDER_CATEGORY = "workOrderCategory";
    String WORK_ORDER_STATUS_GROUP = "workOrderStatusGroup";


    String _BIZ_ID = "bizId";
    String _BIZ_TYPE = "bizType";

    String TID = "tid";

}
