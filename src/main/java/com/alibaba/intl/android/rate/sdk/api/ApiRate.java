/*
 * Declares the two HTTP GET endpoints of the rate service: one returns the supported currencies,
 * the other a given currency's rate relative to CNY. Annotations supply each URL, add
 * OceanApiDefaultParams' default parameters and sign requests with OceanApiSignature.
 */
package com.alibaba.intl.android.rate.sdk.api;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

/**
 * Both methods throw InvokeException or ServerStatusException; getRateWithCNY sends its argument
 * as the currency parameter and returns the rate as a String inside OceanServerResponse.
 */
public interface ApiRate {

	/**
	 * tags: "货币转换"
	 * summary: "获取平台支持的所有汇率列表"
	 * description: "获取平台支持的所有汇率列表"
	 */
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/listSupportedCurrencies/YOUR_APP_KEY")
	@_HTTP_GET
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<com.alibaba.intl.android.rate.sdk.pojo.SupportedCurrency> getListSupportedCurrencies() throws InvokeException, ServerStatusException;

	/**
	 * tags: "货币转换"
	 * summary: "返回与RMB(人民币)的相对汇率"
	 * description: "返回所选货币与RMB(人民币)的相对汇率"
	 */
	@_HTTP_URL(url = "https://gateway.example/openapi/param2/10/ali.intl.mobile/getRateWithCNY/YOUR_APP_KEY")
	@_HTTP_GET
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<java.lang.String> getRateWithCNY(
			@_HTTP_PARAM("currency") java.lang.String currency) throws InvokeException, ServerStatusException;

}
