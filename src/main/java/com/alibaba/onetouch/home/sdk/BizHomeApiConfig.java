/*
 * Holds the gateway URL used for the seller home-page request.
 */
package com.alibaba.onetouch.home.sdk;

public class BizHomeApiConfig {
	/** 获取企业用户首页信息 */
	public static final String _BIZ_HOME = "https://gateway.market.example/openapi/param2/10/ali.intl.mobile/getSellerMotHomePage/74147";
}
