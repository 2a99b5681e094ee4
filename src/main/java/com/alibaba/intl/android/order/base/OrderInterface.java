/*
 * Abstract contract for order features whose implementation is looked up at runtime through the
 * base class, keyed by this class. Callers get it from getInstance and then run trade actions or
 * paged queries of trade assurance orders. The three list overloads differ only in taking one rank
 * type, an array of rank types, or an array plus an order type filter.
 */
package com.alibaba.intl.android.order.base;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;
import android.alibaba.orders.sdk.pojo.TradeActionResult;
import android.alibaba.orders.sdk.pojo.TradeAssuranceListModel;

public abstract class OrderInterface extends BaseInterface {
    public static OrderInterface getInstance() {
        return getInterfaceInstance(OrderInterface.class);
    }

    public abstract boolean isFlutterEvaluation();

    public abstract TradeActionResult tradeAction(String idx, String version, String actionFlowNode, String action);
    public abstract TradeAssuranceListModel listTaOrderByTargetLoginId(int pageSize, int pageIndex, String sort, String rankType, String intentTag);
    public abstract TradeAssuranceListModel listTaOrderByTargetLoginId(int pageSize, int pageIndex, String sort, String []rankTypes, String intentTag);
    public abstract TradeAssuranceListModel listTaOrderByTargetLoginId(int pageSize, int pageIndex, String sort, String []rankTypes, String intentTag, String orderTypeFilter);
}
