/*
 * Holds the fixed address of the help page for social promotion.
 */
package com.alibaba.icbu.app.seller.activity.marketing.sdk.api;

public class SNSConfig {
    public static final String SNS_POPULARIZE_HELP_LIST_PAGE_URL = "https://help.example/mobile/seller_app_sns_help.html";
}
