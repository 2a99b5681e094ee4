/*
 * Page names and route ids for analytics page tracking and events; each name constant is paired
 * with the route id that follows it.
 */
package android.alibaba.onetouch.biz.flow.constants;

public interface AnalyticsPageInfoConstants {

    String PAGE_WORK_ORDER_LIST                  = "WorkOrderList";
    String PAGE_WORK_ORDER_LIST_ROUTE_ID         = "W01";
    String PAGE_WORK_ORDER_DETAIL                = "WorkOrderDetail";
    String PAGE_WORK_ORDER_DETAIL_ROUTE_ID       = "W02";
    String WORK_ORDER_REPLY                      = "WorkOrderReply";
    String WORK_ORDER_REPLY_ROUTE_ID             = "W03";


    String _PAGE_ONE_TOUCH_FLOW_STATUS = "OneTouchFlowStatus";
    String _PAGE_ONE_TOUCH_FLOW_STATUS_ROUTE_ID = "S03";

}
