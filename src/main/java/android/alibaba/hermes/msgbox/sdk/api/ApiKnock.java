/*
 * Declares four remote calls on knock messages. Each is sent as a POST whose endpoint,
 * default-parameter class and signature class come from the annotations on the method. Every call
 * takes an access token and sends its arguments as string fields named by @_HTTP_PARAM. Each
 * returns an OceanServerResponse wrapping a typed payload, or throws InvokeException or
 * ServerStatusException. ApiKnock_ApiWorker implements these methods with its own copies of the
 * URLs and field names, so a change here has to be repeated there.
 */
package android.alibaba.hermes.msgbox.sdk.api;

import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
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

public interface ApiKnock {
    
    /**
     * Fetches one message's detail, sending the plain and the encrypted knock id as separate
     * fields.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/getKnockDetail/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)     
    public OceanServerResponse<KnockMessageDetail> getKnockDetail(@_HTTP_PARAM("access_token") String access_token,@_HTTP_PARAM("knockId") String knockId,@_HTTP_PARAM("knockEncryId") String knockEncryId) throws InvokeException, ServerStatusException;
        
    /**
     * Replies to a message and returns a Boolean payload. The nonce, umidToken, uaToken and
     * actionTimeStamp are forwarded exactly as the caller passes them.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/11/ali.intl.mobile/replyKnock/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)     
    public OceanServerResponse<Boolean> replyKnockMessage(@_HTTP_PARAM("access_token") String access_token,@_HTTP_PARAM("cLoginId") String cLoginId,@_HTTP_PARAM("knockId") String knockId,@_HTTP_PARAM("knockEncryId") String knockEncryId,@_HTTP_PARAM("_aop_nonce") String _aop_nonce,@_HTTP_PARAM("umidToken") String umidToken,@_HTTP_PARAM("uaToken") String uaToken,@_HTTP_PARAM("actionTimeStamp") String actionTimeStamp) throws InvokeException, ServerStatusException;
        
    /**
     * Pages through the list with startRow and pageSize, both sent as strings, plus a status
     * field.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getKnockList/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)     
    public OceanServerResponse<KnockListBean> getKnockList(@_HTTP_PARAM("access_token") String access_token,@_HTTP_PARAM("status") String status,@_HTTP_PARAM("startRow") String startRow,@_HTTP_PARAM("pageSize") String pageSize) throws InvokeException, ServerStatusException;
        
    /**
     * Needs only the access token and returns the list filters as a KnockListFilterBean.
     */
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getKnockListFilters/74147")
    @_HTTP_POST
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)     
    public OceanServerResponse<KnockListFilterBean> getKnockListFilter(@_HTTP_PARAM("access_token") String access_token) throws InvokeException, ServerStatusException;
        
}
