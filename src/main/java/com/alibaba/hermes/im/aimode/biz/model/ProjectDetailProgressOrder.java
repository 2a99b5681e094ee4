package com.alibaba.hermes.im.aimode.biz.model;

/**
 * One order of a supplier in a project.
 */
public class ProjectDetailProgressOrder {
    public String orderId; //订单id
    public String currency; //币种
    public String orderCost; //订单金额
    public String orderStatus; //订单状态文案
    public String orderStatusName; //订单状态，如 unpay
    public String orderProductImageUrl; //商品图片
}
