/*
 * Declares the investment list endpoint as an annotated interface: a POST to the configured URL
 * with three named form parameters. OceanApiDefaultParams supplies the default parameters and
 * OceanApiSignature signs the request.
 */
package com.alibaba.icbu.app.seller.activity.merchant.sdk.api;

import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.exception.InvokeException;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.icbu.app.seller.activity.merchant.sdk.response.InvestmentListResponse;

public interface ApiInvestment {
    /**
     * Call failures and server error statuses come out as InvokeException or
     * ServerStatusException. The parameter names here must match the keys used in
     * ApiInvestment_ApiWorker.
     */
    @_HTTP_POST
    @_HTTP_URL(url = InvestmentApiConfig._GET_MOBILE_INVESTMENTLIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    public InvestmentListResponse getInvestmentList(@_HTTP_PARAM("access_token") String accessToken,
                                                    @_HTTP_PARAM("startRow") int startRow,
                                                    @_HTTP_PARAM("pageSize") int pageSize) throws InvokeException, ServerStatusException;
}
