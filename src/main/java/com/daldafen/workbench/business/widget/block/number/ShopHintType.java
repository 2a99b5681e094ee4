package com.daldafen.workbench.business.widget.block.number;

/**
 * The shop figures that come with a hint: page views, unique visitors, paid trade amount, paid
 * conversion rate, service score and average payment per buyer.
 */
public enum ShopHintType {
    PV,
    UV,
    ALIPAY_TRADE_AMT,
    ALIPAY_CONVERT,
    SERVICE_SCORE,
    AVG_USER_ALIPAY
}
