/*
 * Declares the work-order gateway calls as annotated methods, each naming its HTTP verb and URL,
 * the class that supplies default parameters, the class that signs the request, and the wire name
 * of every argument through _HTTP_PARAM. ApiFlow_ApiWorker implements this interface but repeats
 * each of these values as literals rather than reading the annotations, so an edit to an
 * annotation here must be mirrored there. Every call takes the access token first, returns an
 * OceanServerResponse wrapping a typed payload, and declares InvokeException and
 * ServerStatusException for failures.
 */
package android.alibaba.onetouch.biz.flow.sdk.api;

import android.alibaba.onetouch.biz.flow.sdk.pojo.FlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.ReplyData;
import android.alibaba.onetouch.biz.flow.sdk.pojo.SimpleResult;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowDetail;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkFlowList;
import android.alibaba.onetouch.biz.flow.sdk.pojo.WorkOrderCategory;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_GET;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

public interface ApiFlow{
    /**
     * Sends topCategory, page, pageSize and statusGroup under exactly those names next to
     * access_token; the two ints reach the worker's parseParams as boxed values.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrder/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<WorkFlowList> getWorkOrderList(@_HTTP_PARAM(value = "access_token") String token, @_HTTP_PARAM(value = "topCategory") String topCategory, @_HTTP_PARAM(value = "page") int page, @_HTTP_PARAM(value = "pageSize") int pageSize, @_HTTP_PARAM(value = "statusGroup") String statusGroup) throws InvokeException, ServerStatusException;

    /**
     * The one call with no argument besides the access token; it returns a WorkOrderCategory
     * payload.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motListWorkOrderTopCategory/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<WorkOrderCategory> getWorkOrderTopCategoryList(@_HTTP_PARAM(value = "access_token") String token) throws InvokeException, ServerStatusException;

    /**
     * The Java parameter is called flowId but goes over the wire as workOrderId, as in the close,
     * resolve and reply calls, so callers pass the work-order id here.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motGetWorkOrderDetail/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<WorkFlowDetail> getWorkOrderDetail(@_HTTP_PARAM(value = "access_token") String token, @_HTTP_PARAM(value = "workOrderId") long flowId) throws InvokeException, ServerStatusException;

    /**
     * Close and resolve share the same parameters and SimpleResult payload and differ only in URL,
     * so swapping one call for the other still compiles.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motCloseWorkOrder/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SimpleResult> closeWorkOrder(@_HTTP_PARAM(value = "access_token") String token, @_HTTP_PARAM(value = "workOrderId") long flowId) throws InvokeException, ServerStatusException;

    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motResolveWorkOrder/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<SimpleResult> resolveWorkOrder(@_HTTP_PARAM(value = "access_token") String token, @_HTTP_PARAM(value = "workOrderId") long flowId) throws InvokeException, ServerStatusException;

    /**
     * Besides the id, sends desc as a string and attachments as a fastjson JSONArray; its payload
     * is ReplyData rather than the SimpleResult of close and resolve.
     */
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/motReplyWorkOrder/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ReplyData> replyWorkOrder(@_HTTP_PARAM(value = "access_token") String token, @_HTTP_PARAM(value = "workOrderId") long flowId, @_HTTP_PARAM(value = "desc") String desc, @_HTTP_PARAM(value = "attachments") JSONArray attachments) throws InvokeException, ServerStatusException;

    /**
     * The only GET call here; bizId and bizType are plain strings, and its worker is the only one
     * that asks OceanApiDefaultParams for defaults with inAliyunEnv false.
     */
    @_HTTP_GET
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getMonetouchDetail/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<FlowDetail> getMOneTouchDetail(@_HTTP_PARAM(value = "access_token") String token,@_HTTP_PARAM(value = "bizId") String bizId,@_HTTP_PARAM(value = "bizType") String bizType) throws InvokeException, ServerStatusException;



}
