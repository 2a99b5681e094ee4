/*
 * The suggestionTextKey values that OpportunityProgressSuggestion checks for. Matching is exact
 * and case-sensitive, so confirm.Quote matches no check.
 */
package com.taobao.daldafen.module.im.ui.opportunity.model;

public class OpportunitySuggestionTextKey {

    /**
     * 确认报价
     */
    public static final String CONFIRM_QUOTE = "confirm.quote";


    /**
     * 确认产品
     */
    public static final String CONFIRM_PRODUCT = "confirm.product";

    /**
     * 确认数量
     */
    public static final String CONFIRM_QUANTITY = "confirm.quantity";

    /**
     * 确认地址
     */
    public static final String CONFIRM_ADDRESS = "confirm.address";

    /**
     * 已就绪
     */
    public static final String READY = "ready";

}
