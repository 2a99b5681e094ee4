/*
 * A product's quote, with a separate currency field for each of its three amounts.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

public class OpportunityProductQuote {
    public String producePrice;
    public String freight;
    public String totalPrice;

    public String productPriceCurrency;
    public String freightCurrency;
    public String totalPriceCurrency;
}
