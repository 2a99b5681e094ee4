/*
 * One product of an opportunity. Prices and quantities stay text, and its SKU and quote are nested
 * objects.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

import java.util.List;

public class OpportunityProduct {
    public String productId;
    public String productName;
    public String productPicUrl;
    public String unitPrice;
    public String unitPriceCurrency;
    public String minOrderQuantity;
    public List<String> tags;
    public OpportunityProductSku sku;
    public OpportunityProductQuote quote;
    public String note;
}
