/*
 * Declares the two signed gateway POST calls of the SNS share feature as annotated methods. The
 * annotations name the endpoint from SnsPopularizeApiConfig, the default-parameter and signature
 * providers, and each argument's request parameter name. ApiSnsPopularize_ApiWorker implements it,
 * and BizSnsPopularize calls it only through this interface.
 */
package com.alibaba.icbu.app.seller.activity.sns.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSShareListEntity;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SnsShareModel;

public interface ApiSnsPopularize {

    /**
     * Sends the access token, platform name, target type and target id as the four form parameters
     * named in the annotations.
     */
    @_HTTP_URL(url =  SnsPopularizeApiConfig._SNS_SHARE)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<SnsShareModel> doSnsShare(@_HTTP_PARAM("access_token")String accessToken, @_HTTP_PARAM("snsPlatform") String snsPlatform,
														 @_HTTP_PARAM("targetType") String targetType, @_HTTP_PARAM("targetId") String targetId) throws InvokeException, ServerStatusException;

    /**
     * Sends the token together with startRow, an int that is passed as a request parameter like
     * the strings.
     */
    @_HTTP_URL(url =  SnsPopularizeApiConfig._GET_SNS_SHARE_LIST)
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
	public OceanServerResponse<SNSShareListEntity> getSnsShareList(@_HTTP_PARAM("access_token")String accessToken, @_HTTP_PARAM("startRow")int startRow) throws InvokeException, ServerStatusException;
}
