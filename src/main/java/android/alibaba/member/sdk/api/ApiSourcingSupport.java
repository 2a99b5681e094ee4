/*
 * Declares two gateway calls about a pushed message, both keyed by messageId, messageType and
 * messageGroup and carrying the member's access_token. They share the same default-parameter and
 * signature classes. Both declare InvokeException and ServerStatusException, so each caller must
 * catch or rethrow them.
 */
package android.alibaba.member.sdk.api;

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
 * Gateway calls of ApiSourcingSupport; ApiSourcingSupport_ApiWorker sends them.
 */
public interface ApiSourcingSupport {

    /**
     * Unlike readOneTouchMessage, this call has no _HTTP_POST annotation and adds an int appkey
     * parameter. It returns a raw OceanServerResponse, so its body reaches callers untyped.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readPushedMessageTrace/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse readPushedMessageTrace(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "messageId") String messageId,
            @_HTTP_PARAM(value = "messageGroup") String messageGroup,
            @_HTTP_PARAM(value = "messageType") String messageType,
            @_HTTP_PARAM(value = "appkey") int appKey)
            throws InvokeException, ServerStatusException;

    /**
     * The reply is typed Boolean. messageType comes before messageGroup here, the reverse of
     * readPushedMessageTrace, so arguments copied between the two calls must be reordered.
     */
    @Deprecated
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/readOneTouchMessage/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    @_HTTP_POST
    OceanServerResponse<Boolean> readOneTouchMessage(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "messageId") String messageId,
            @_HTTP_PARAM(value = "messageType") String messageType,
            @_HTTP_PARAM(value = "messageGroup") String messageGroup)
            throws InvokeException, ServerStatusException;
}
