/*
 * Callbacks for acting on a work order, each identified by its long id.
 */
package android.alibaba.onetouch.order.list.listener;

public interface OnFlowActionListener {
    void closeWorkOrder(long id);
    void resolveWorkOrder(long id);
    void replyWorkOrder(long id);
    void recordWorkOrderInfo(long id);
}
