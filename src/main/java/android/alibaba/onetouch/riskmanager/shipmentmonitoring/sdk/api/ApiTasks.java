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
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Gateway calls of ApiTasks; ApiTasks_ApiWorker sends them.
 */
public interface ApiTasks {

    @Deprecated
    OceanServerResponse<TaskGoodsListEnvelope> getTaskList(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskStatus") String taskStatus,
            @_HTTP_PARAM(value = "pageNo") int pageNo,
            @_HTTP_PARAM(value = "pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(@_HTTP_PARAM(value = "memberId") String memberId)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "orderId") String orderId,
            @_HTTP_PARAM(value = "type") String type)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(@_HTTP_PARAM(value = "type") String type)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> postNoOrderOrderTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "factoryName") String factoryName,
            @_HTTP_PARAM(value = "isRenew") String isRenew,
            @_HTTP_PARAM(value = "timeOrder") String timeOrder,
            @_HTTP_PARAM(value = "isFailed") String isFailed,
            @_HTTP_PARAM(value = "reason") String reason,
            @_HTTP_PARAM(value = "content") String content)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<TaskDetail> getTaskDetail(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskId") String taskId)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> postForwardTaskFeedback(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "isForward") String isForward,
            @_HTTP_PARAM(value = "content") String content,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "id") String id,
            @_HTTP_PARAM(value = "changeMemberId") String changeMemberId,
            @_HTTP_PARAM(value = "changeMemberName") String changeMemberName)
            throws InvokeException, ServerStatusException;

    @Deprecated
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

    @Deprecated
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

    @Deprecated
    OceanServerResponse<String> getServerTimeStamp(@_HTTP_PARAM(value = "memberId") String memberId)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(@_HTTP_PARAM(value = "type") String type)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "taskStatus") String taskStatus,
            @_HTTP_PARAM(value = "pageNo") int pageNo,
            @_HTTP_PARAM(value = "pageSize") int pageSize)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "orderId") String orderId,
            @_HTTP_PARAM(value = "isFor") boolean isFor)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> postTaskFactoryOrderTime(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "orderCode") String orderCode,
            @_HTTP_PARAM(value = "time") long time,
            @_HTTP_PARAM(value = "taskID") String taskID,
            @_HTTP_PARAM(value = "TemplateId") String TemplateId,
            @_HTTP_PARAM(value = "type2") String type2,
            @_HTTP_PARAM(value = "factoryName") String factoryName)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> postTaskFactoryFailed(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "orderCode") String orderCode,
            @_HTTP_PARAM(value = "isTimeDealy") String isTimeDealy,
            @_HTTP_PARAM(value = "typeFail") String typeFail,
            @_HTTP_PARAM(value = "time") long time,
            @_HTTP_PARAM(value = "taskID") String taskID,
            @_HTTP_PARAM(value = "TemplateId") String TemplateId,
            @_HTTP_PARAM(value = "factoryName") String factoryName,
            @_HTTP_PARAM(value = "failReason") String failReason)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<PartnerInfo> getPhonePartnerInfo(@_HTTP_PARAM(value = "phone") String phone,
            @_HTTP_PARAM(value = "memberId") String memberId)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> postTaskFactoryForward(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "content") String content,
            @_HTTP_PARAM(value = "id") String id,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "templateId") String templateId,
            @_HTTP_PARAM(value = "forwardType") String forwardType,
            @_HTTP_PARAM(value = "loginId") String loginId,
            @_HTTP_PARAM(value = "time") long time)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> saveTaskFactoryTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "isfailed") String isfailed,
            @_HTTP_PARAM(value = "templateType") String templateType,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "content") String content,
            @_HTTP_PARAM(value = "param") String param)
            throws InvokeException, ServerStatusException;

    @Deprecated
    OceanServerResponse<String> submitTaskFactoryTemplate(@_HTTP_PARAM(value = "memberId") String memberId,
            @_HTTP_PARAM(value = "type") String type,
            @_HTTP_PARAM(value = "isfailed") String isfailed,
            @_HTTP_PARAM(value = "templateType") String templateType,
            @_HTTP_PARAM(value = "taskId") String taskId,
            @_HTTP_PARAM(value = "content") String content,
            @_HTTP_PARAM(value = "factoryName") String factoryName,
            @_HTTP_PARAM(value = "percent") String percent,
            @_HTTP_PARAM(value = "param") String param)
            throws InvokeException, ServerStatusException;
}
