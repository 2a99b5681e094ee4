package com.alibaba.hermes.im.aimode.biz.model;

import java.util.List;

/**
 * The progress of a supplier in a project: its quotes, its sample orders and its bulk orders.
 */
public class ProjectDetailProgress {
    public List<ProjectDetailProgressContent> content; //报价内容
    public List<ProjectDetailProgressOrder> sampleOrders; //样品订单
    public List<ProjectDetailProgressOrder> orders; //大货订单
}
