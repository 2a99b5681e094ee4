/*
 * One SKU line: its id, unit price, currency, quantity and specs, all kept as text.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

public class OpportunityProductSkuBasicInfo {
    public String skuId;
    public String unitPrice;
    public String unitPriceCurrency;
    public String quantity;
    public String specs;

}
