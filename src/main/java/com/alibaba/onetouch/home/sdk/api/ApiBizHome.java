/*
 * Declares the seller home-page call as an annotated interface: a POST to
 * BizHomeApiConfig._BIZ_HOME that carries the access token as access_token, adds the Ocean default
 * parameters and is signed by OceanApiSignature. ApiBizHome_ApiWorker implements the same steps by
 * hand, so the two must be changed together.
 */
package com.alibaba.onetouch.home.sdk.api;

import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.onetouch.home.sdk.BizHomeApiConfig;
import com.alibaba.onetouch.home.sdk.pojo.BizHomeData;

/**
 * Biz Home API
 */
public interface ApiBizHome {

    @_HTTP_POST
	@_HTTP_URL(url = BizHomeApiConfig._BIZ_HOME)
	@_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public
    OceanServerResponse<BizHomeData> getBizHomeData(
            @_HTTP_PARAM("access_token") String accessToken)
            throws InvokeException, ServerStatusException;
}
