/*
 * Describes one gateway request through annotations alone. The URL, the POST method, the default
 * parameters and the signature are read from them by the code that sends the call. The answer
 * arrives as an OceanServerResponse holding a PassAuthInfo.
 */
package android.alibaba.products.overview.sdk.api;

import android.alibaba.products.overview.sdk.pojo.PassAuthInfo;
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

/**
 * Gateway calls of ApiWholeSale; ApiWholeSale_ApiWorker sends them.
 */
public interface ApiWholeSale {

    /**
     * Sends the token, return URL and integer appkey as named parameters next to the defaults from
     * OceanApiDefaultParams, signed through OceanApiSignature. Failures surface as
     * ServerStatusException or InvokeException.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/passAuthApp2Web/APP_KEY")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<PassAuthInfo> passAuthApp2Web(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "returnUrl") String returnUrl,
            @_HTTP_PARAM(value = "appkey") int appkey)
            throws ServerStatusException, InvokeException;
}
