/*
 * Declares, through annotations, two signed GET calls to the product-compare gateway, each sending
 * one productId query parameter and returning an OceanServerResponse that wraps the body type. The
 * annotations name OceanApiDefaultParams as the source of default query values and
 * OceanApiSignature as the signer, and ApiCompare_ApiWorker implements the interface by building
 * the same requests by hand.
 */
package android.alibaba.products.compare.sdk.api;

import android.alibaba.products.compare.sdk.pojo.CompareList;
import android.alibaba.products.compare.sdk.pojo.ProductCompareDetail;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiCompare {

    /**
     * Fetches the compare list; BizCompare passes several product ids joined by commas as the
     * single productId value.
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompareProductsList/74147")
    OceanServerResponse<CompareList> getCompareList(@_HTTP_PARAM("productId")String productId ) throws InvokeException, ServerStatusException;

    /**
     * Fetches comparison details; the productId value is likewise a comma-joined id string, and
     * the body is read as a list by the caller.
     */
    @_HTTP_GET
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getCompareProductsDetail/74147")
    OceanServerResponse<ProductCompareDetail> getCompareDetail( @_HTTP_PARAM("productId")String productId )throws InvokeException, ServerStatusException;
}
