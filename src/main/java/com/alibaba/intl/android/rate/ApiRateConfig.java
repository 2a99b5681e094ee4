/*
 * Holds the gateway endpoint URLs for the currency feature: one lists supported currencies, the
 * other returns exchange rates quoted against CNY.
 */
package com.alibaba.intl.android.rate;

public class ApiRateConfig {

    /**
     * 查询当前支持的所有币种(产品包含)
     */
    public final static String LIST_SUPPORTED_CURRENCIES = "https://gateway.example/openapi/param2/10/intl.mobile/listSupportedCurrencies/APP_KEY";


    /**
     * 获取已指定目标币种为CNY的牌价(产品包含)
     */
    public final static String RATE_WITH_CNY = "https://gateway.example/openapi/param2"
            + "/10/intl.mobile/getRateWithCNY/APP_KEY";

}
