/*
 * Holds a help-page address and a preference key name as shared constants.
 */
package com.alibaba.icbu.app.seller.activity.sns;

public class SNSConfig {

    public static final String SNS_POPULARIZE_HELP_LIST_PAGE_URL = "https://activity.example/mobile/seller_app_sns_help.html";

    public static final String _SP_SNS_IS_FIRST_REMIND = "_SP_SNS_IS_FIRST_REMIND";
}
