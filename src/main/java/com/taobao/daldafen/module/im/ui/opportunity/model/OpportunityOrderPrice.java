package com.taobao.daldafen.module.im.ui.opportunity.model;

/**
 * Order-level price totals and their currency, kept as text.
 */
public class OpportunityOrderPrice {
    public String productTotalPrice;
    public String orderTotalPrice;
    public String currency;
    public String freightTotalPrice;
}
