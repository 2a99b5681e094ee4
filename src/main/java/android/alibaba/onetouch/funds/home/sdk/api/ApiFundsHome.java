/*
 * Declares the funds home call as an annotated interface. The annotations mark it as a POST to the
 * funds home URL, with default parameters from OceanApiDefaultParams and signing by
 * OceanApiSignature. The one argument is sent as the access_token parameter.
 * ApiFundsHome_ApiWorker implements the interface by building and running that same request in
 * code.
 */
package android.alibaba.onetouch.funds.home.sdk.api;

import android.alibaba.onetouch.funds.home.sdk.FundsHomeApiconfig;
import android.alibaba.onetouch.funds.home.sdk.pojo.FundsHomeData;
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

public interface ApiFundsHome {
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_URL(url = FundsHomeApiconfig._FUNDS_HOME)
    OceanServerResponse<FundsHomeData> getFundsHomeData(@_HTTP_PARAM("access_token") String token) throws InvokeException, ServerStatusException;
}
