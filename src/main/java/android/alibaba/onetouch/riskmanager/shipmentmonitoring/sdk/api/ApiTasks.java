/*
 * Declares the gateway calls as annotated methods: each is an HTTP POST whose URL, default URL
 * parameters (OceanApiDefaultParams) and signature (OceanApiSignature) come from its annotations,
 * and each answers with an OceanServerResponse wrapping a typed payload or a string. Every method
 * declares InvokeException and ServerStatusException. Eleven calls name the caller by memberId,
 * seven by access_token, and getTaskFaildReason by neither. Every method is marked @Deprecated, so
 * each use draws a compiler warning.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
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
 * Gateway calls of ApiTasks; ApiTasks_ApiWorker sends them. Each is an open-API call of the
 * ali.intl.mobile namespace (version 10) named as its method, as the module's other API
 * interfaces are; the parameters are named as the callers give them.
 */
public interface ApiTasks {

    /**
     * Pages are addressed by number and size, unlike IBizApi's startOffset and maxNum; if pages
     * count from one, offset 20 at size 10 is page 3. taskStatus is a string, so the caller
     * supplies its exact text.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskGoodsListEnvelope> getTaskList(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskStatus") String taskStatus,
            @_HTTP_PARAM(value = "pageNo") int pageNo,
            @_HTTP_PARAM(value = "pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    /**
     * Sends only memberId; the answer comes back as CreateNewTaskAuth, whose single hasAuth field
     * carries it.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/hasNewTaskAuth/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(@_HTTP_PARAM(value = "memberId") String memberId)
            throws InvokeException, ServerStatusException;

    /**
     * Fetches a capture template as MediaFileCaptureTemplate; orderId and type are strings, so
     * numeric ids go in their text form.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskTemplate/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "orderId") String orderId,
            @_HTTP_PARAM(value = "type") String type)
            throws InvokeException, ServerStatusException;

    /**
     * The only call that names neither memberId nor access_token, so its answer depends on type
     * alone; ShipmentFailedReason declares no fields of its own.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskFaildReason/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(@_HTTP_PARAM(value = "type") String type)
            throws InvokeException, ServerStatusException;

    /**
     * Flags isRenew and isFailed and the time timeOrder all travel as strings, so the caller picks
     * their text form; the payload of the answer is a plain string.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postNoOrderOrderTemplate/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postNoOrderOrderTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "factoryName") String factoryName,
            @_HTTP_PARAM(value = "isRenew") String isRenew,
            @_HTTP_PARAM(value = "timeOrder") String timeOrder,
            @_HTTP_PARAM(value = "isFailed") String isFailed,
            @_HTTP_PARAM(value = "reason") String reason,
            @_HTTP_PARAM(value = "content") String content)
            throws InvokeException, ServerStatusException;

    /**
     * Fetches one goods task by memberId and taskId; the TaskDetail it returns declares no fields
     * of its own.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskDetail/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskDetail> getTaskDetail(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskId") String taskId)
            throws InvokeException, ServerStatusException;

    /**
     * Seven string parameters, so the compiler cannot catch two of them passed in the wrong order;
     * isForward is a string flag, and changeMemberId with changeMemberName name the other member.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postForwardTaskFeedback/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postForwardTaskFeedback(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "isForward") String isForward,
            @_HTTP_PARAM(value = "content") String content,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "id") String id,
            @_HTTP_PARAM(value = "changeMemberId") String changeMemberId,
            @_HTTP_PARAM(value = "changeMemberName") String changeMemberName)
            throws InvokeException, ServerStatusException;

    /**
     * status, isTimeDelay and isFactoryFailed are strings, and orderTime is a string here too,
     * while the access-token factory calls send orderTime as a long.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postSubmitUploadFileInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postSubmitUploadFileInfo(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "id") String id,
            @_HTTP_PARAM(value = "templateId") String templateId,
            @_HTTP_PARAM(value = "status") String status,
            @_HTTP_PARAM(value = "isTimeDelay") String isTimeDelay,
            @_HTTP_PARAM(value = "orderTime") String orderTime,
            @_HTTP_PARAM(value = "isFactoryFailed") String isFactoryFailed,
            @_HTTP_PARAM(value = "factoryFailedReason") String factoryFailedReason)
            throws InvokeException, ServerStatusException;

    /**
     * Shares type, id, isTimeDelay, isFactoryFailed and orderTime with postSubmitUploadFileInfo,
     * and adds factoryName with the same reason and content pair that postNoOrderOrderTemplate
     * sends.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postSubmitTaskFailedInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postSubmitTaskFailedInfo(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "id") String id,
            @_HTTP_PARAM(value = "isTimeDelay") String isTimeDelay,
            @_HTTP_PARAM(value = "isFactoryFailed") String isFactoryFailed,
            @_HTTP_PARAM(value = "factoryName") String factoryName,
            @_HTTP_PARAM(value = "orderTime") String orderTime,
            @_HTTP_PARAM(value = "reason") String reason,
            @_HTTP_PARAM(value = "content") String content)
            throws InvokeException, ServerStatusException;

    /**
     * The time arrives as a string payload, so a caller that needs the long of
     * IBizApi.getServerTimeStamp has to parse it.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getServerTimeStamp/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> getServerTimeStamp(@_HTTP_PARAM(value = "memberId") String memberId)
            throws InvokeException, ServerStatusException;

    /**
     * The factory counterpart of getTaskFaildReason: it takes access_token instead of type and
     * returns the same field-less ShipmentFailedReason.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskFactoryFaildReason/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(@_HTTP_PARAM(value = "access_token") String accessToken)
            throws InvokeException, ServerStatusException;

    /**
     * Takes the same memberId, taskStatus, pageNo and pageSize as getTaskList, although most
     * factory calls send access_token; the page arithmetic is the same.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskFactoryList/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskStatus") String taskStatus,
            @_HTTP_PARAM(value = "pageNo") int pageNo,
            @_HTTP_PARAM(value = "pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    /**
     * Returns a TaskFactoryTemplate keyed by orderId, not a TaskFactoryDetail; isFor is the only
     * boolean parameter in this interface.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getTaskFactoryDetail/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "orderId") String orderId,
            @_HTTP_PARAM(value = "isFor") boolean isFor)
            throws InvokeException, ServerStatusException;

    /**
     * taskDate is text and taskTime a long. This is one of four calls that also send _aop_nonce,
     * umidToken, uaToken and actionTimeStamp, all as strings, after the task's own fields.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postTaskFactoryOrderTime/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryOrderTime(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "taskDate") String taskDate,
            @_HTTP_PARAM(value = "taskTime") long taskTime,
            @_HTTP_PARAM(value = "_aop_nonce") String aopNonce,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTime)
            throws InvokeException, ServerStatusException;

    /**
     * Carries the same task fields as IBizApi.postTaskFactoryFailed, with access_token first and
     * the four extra strings last; at ten parameters it has the most of any call here.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postTaskFactoryFailed/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryFailed(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "failReasonCode") String failReasonCode,
            @_HTTP_PARAM(value = "remarks") String remarks,
            @_HTTP_PARAM(value = "firstMediaUrl") String firstMediaUrl,
            @_HTTP_PARAM(value = "orderTime") long orderTime,
            @_HTTP_PARAM(value = "_aop_nonce") String aopNonce,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTime)
            throws InvokeException, ServerStatusException;

    /**
     * Looks up a partner by phone number; PartnerInfo has four public string fields.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/getPhonePartnerInfo/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerInfo> getPhonePartnerInfo(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "phone") String phone)
            throws InvokeException, ServerStatusException;

    /**
     * Follows IBizApi.forwardFactoryTask except that saveOrderNumber has no parameter here; unlike
     * the four calls above and below, it sends no _aop_nonce or token strings.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/postTaskFactoryForward/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryForward(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "phone") String phone,
            @_HTTP_PARAM(value = "friendId") String friendId,
            @_HTTP_PARAM(value = "friendCode") String friendCode,
            @_HTTP_PARAM(value = "friendsListJson") String friendsListJson,
            @_HTTP_PARAM(value = "localJson") String localJson,
            @_HTTP_PARAM(value = "remarks") String remarks,
            @_HTTP_PARAM(value = "orderTime") long orderTime)
            throws InvokeException, ServerStatusException;

    /**
     * The whole template goes as one jsonData string, so the server receives whatever
     * serialisation the caller produces; the answer payload is a plain string.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/saveTaskFactoryTemplate/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> saveTaskFactoryTemplate(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "jsonData") String jsonData,
            @_HTTP_PARAM(value = "_aop_nonce") String aopNonce,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTime)
            throws InvokeException, ServerStatusException;

    /**
     * Same as saveTaskFactoryTemplate plus mobileStateCode and mobileSubStateCode, codes that
     * TaskFactoryDetail also holds.
     */
    @Deprecated
    @_HTTP_POST
    @_HTTP_URL(url = "https://gateway.alibaba.com/openapi/param2/10/ali.intl.mobile/submitTaskFactoryTemplate/74147")
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> submitTaskFactoryTemplate(@_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "jsonData") String jsonData,
            @_HTTP_PARAM(value = "mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM(value = "mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM(value = "_aop_nonce") String aopNonce,
            @_HTTP_PARAM(value = "umidToken") String umidToken,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String actionTime)
            throws InvokeException, ServerStatusException;
}
