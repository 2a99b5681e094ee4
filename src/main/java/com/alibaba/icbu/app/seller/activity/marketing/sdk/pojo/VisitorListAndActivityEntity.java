/*
 * Payload for the visitor list screen: an activity status code, the visitor total and list, the
 * time window, and the activity those visitors joined.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class VisitorListAndActivityEntity implements Serializable {


    /**
     * 活动状态[0:创建活动，1：无商品，2：追加客户]
     */
    public static final int _VISITOR_MARKETING_ACTIVITY_STATUS_CREATE = 0;
    public static final int _VISITOR_MARKETING_ACTIVITY_STATUS_NO_PRODUCT = 1;
    public static final int _VISITOR_MARKETING_ACTIVITY_STATUS_ADD_USER = 2;
    /**
     * Holds one of the three status constants above: 0 means create, 1 means no product, 2 means
     * add users.
     */
    public int status;

    /**
     * 客户总数量
     */
    public int totalVisitor;

    public String activeTimeBucket; //活动24小时内暂未产生客户请明天再来提示文案

    public long startTimestamp;
    public long endTimestamp;

    /**
     * 参与的活动
     */
    public VisitorMarketingAct activity; //活动列表/参加营销的活动

    /**
     * 客户列表
     */
    public ArrayList<VisitorInfo> visitorList;
}
