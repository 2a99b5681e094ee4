/*
 * Declares two deprecated, URL-signed POST calls for the feature survey: one lists the features
 * and one likes a feature by futureId. Both send the access token as the access_token parameter
 * and can fail with InvokeException or ServerStatusException.
 */
package android.alibaba.onetouch.order.survey.sdk.api;

import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Gateway calls of ApiSurvey; ApiSurvey_ApiWorker sends them.
 */
public interface ApiSurvey {

    /**
     * The URL is signed with OceanApiSignature, and the reply is typed as a single
     * FutureList.FutureInfo.
     */
    @Deprecated
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<FutureList.FutureInfo> listOneTouchFutrue(@_HTTP_PARAM(value = "access_token") String access_token)
            throws InvokeException, ServerStatusException;

    /**
     * Sends the token and futureId as POST parameters; the reply body is typed as Object.
     */
    @Deprecated
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<Object> likeOneTouchFutrue(@_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "futureId") String futureId)
            throws InvokeException, ServerStatusException;
}
