/*
 * Holds the gateway endpoint URLs for the share call and the share-list call, used by
 * ApiSnsPopularize and its worker.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.api;

public class SnsPopularizeApiConfig {

    public static final String _SNS_SHARE = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/snsShare/20905";

    public static final String _GET_SNS_SHARE_LIST = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getSnsShareList/20905";
}
