/*
 * Row listing orders for either the sample or the order section, with a total count and a more
 * flag; the section chooses the row type.
 */
package com.alibaba.hermes.im.aimode.ui.progress;

import java.util.List;

/**
 * 订单项
 */
public class ProgressOrderItem extends ProgressListItem {
    public List<OrderInfo> orders;
    public int totalOrderCount; // 总订单数
    public boolean hasMore; // 是否有更多订单
    private final int sectionType;

    public ProgressOrderItem(int sectionType) {
        this.sectionType = sectionType;
    }

    @Override
    public int getItemType() {
        // 区分样品项和订单项
        return (sectionType == 1) ? TYPE_SAMPLE_ITEM : TYPE_ORDER_ITEM;
    }

    @Override
    public int getSectionType() {
        return sectionType;
    }

    public static class OrderInfo {
        public String orderId;
        public String orderCost;
        public String currency;
        public String status;
    }
}
