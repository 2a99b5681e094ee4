/*
 * Opportunity action codes as plain String constants; compare them with equals, not ==.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

public class OpportunityActionCode {

    /**
     * 地址确认
     */
    public static final String ADDRESS_REQUEST = "address_request";

    /**
     * 选择产品
     */
    public static final String SELECT_PRODUCT = "select_product";

    /**
     * 查看详情
     */
    public static final String VIEW_DETAIL = "view_detail";

    /**
     * 创建订单
     */
    public static final String CREATE_ORDER = "create_order";


}
