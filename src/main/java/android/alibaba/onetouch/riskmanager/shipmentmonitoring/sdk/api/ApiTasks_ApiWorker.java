/*
 * Implements the task API by forwarding each call to the proxy that ApiProxyFactory builds for the
 * ApiTasks interface, with the arguments unchanged and in the same order. No method adds logic of
 * its own. Results come back as the proxy's OceanServerResponse, and InvokeException or
 * ServerStatusException from the proxy reach the caller untouched. Every method is marked
 * deprecated. The calls list tasks and factory tasks; read templates, details, failure reasons,
 * the server time and partner info; and post feedback, failures, forwards and template saves or
 * submissions.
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

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.http.ApiProxyFactory;
import com.alibaba.intl.android.network.http2.observable.BaseApiWorker;
import com.pnf.dex2jar0;

/**
 * Implements ApiTasks itself yet delegates each method to a proxy of the same interface, so a
 * caller holding this worker gets what the proxy returns.
 */
public class ApiTasks_ApiWorker extends BaseApiWorker implements ApiTasks {

    /**
     * 获取任务列表
     */
    @Override
    @Deprecated
    public OceanServerResponse<TaskGoodsListEnvelope> getTaskList(String memberId, String taskStatus, int pageNo, int pageSize)
            throws InvokeException, ServerStatusException {
        // The proxy is looked up again on every call rather than kept in a field. pageNo and
        // pageSize pass through as given, with no range check here.
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskList(memberId,taskStatus,pageNo,pageSize);
    }

    /**
     * 判断是否拥有无订单创建任务的权限
     */
    @Override
    @Deprecated
    public OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(String memberId)
            throws InvokeException, ServerStatusException {
        // Only the member id is sent, and the answer comes back wrapped in CreateNewTaskAuth.
        return ApiProxyFactory.getProxy(ApiTasks.class).hasNewTaskAuth(memberId);
    }

    /**
     * 获取任务模板
     */
    @Override
    @Deprecated
    public OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(String memberId, String orderId, String type)
            throws InvokeException, ServerStatusException {
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskTemplate(memberId,orderId,type);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(String type)
            throws InvokeException, ServerStatusException {
        // Looked up by type alone, with no member id. The factory variant
        // getTaskFactoryFaildReason returns the same ShipmentFailedReason type.
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskFaildReason(type);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postNoOrderOrderTemplate(String memberId, String type, String factoryName, String isRenew, String timeOrder, String isFailed, String reason, String content)
            throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // All eight values are Strings, so the compiler cannot catch two of them being swapped;
        // the order here must match the interface declaration exactly.
        return ApiProxyFactory.getProxy(ApiTasks.class).postNoOrderOrderTemplate(memberId,type,factoryName,isRenew,timeOrder,isFailed,reason,content);
    }

    @Override
    @Deprecated
    public OceanServerResponse<TaskDetail> getTaskDetail(String memberId, String taskId) throws InvokeException, ServerStatusException {
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskDetail(memberId,taskId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postForwardTaskFeedback(String memberId, String isForward, String content, String type, String id, String changeMemberId, String changeMemberName) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // changeMemberId and changeMemberName go last, after the forwarded item's type and id.
        return ApiProxyFactory.getProxy(ApiTasks.class).postForwardTaskFeedback(memberId,isForward,content,type,id,changeMemberId,changeMemberName);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postSubmitUploadFileInfo(String memberId, String type, String id, String templateId, String status, String isTimeDelay, String orderTime, String isFactoryFailed, String factoryFailedReason) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Nine String arguments. isTimeDelay, orderTime, isFactoryFailed and factoryFailedReason
        // travel as text, so the caller formats flags and times before this point.
        return ApiProxyFactory.getProxy(ApiTasks.class).postSubmitUploadFileInfo(memberId,type,id,templateId,status,isTimeDelay,orderTime,isFactoryFailed,factoryFailedReason);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postSubmitTaskFailedInfo(String memberId, String type, String id, String isTimeDelay, String isFactoryFailed, String factoryName, String orderTime, String reason, String content) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Shares several names with postSubmitUploadFileInfo but in a different order: factoryName
        // comes before orderTime here, and reason and content close the list.
        return ApiProxyFactory.getProxy(ApiTasks.class).postSubmitTaskFailedInfo(memberId,type,id,isTimeDelay,isFactoryFailed,factoryName,orderTime,reason,content);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> getServerTimeStamp(String memberId) throws InvokeException, ServerStatusException {
        // The server time comes back as a String inside the response, and the caller does any
        // parsing.
        return ApiProxyFactory.getProxy(ApiTasks.class).getServerTimeStamp(memberId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(String type) throws InvokeException, ServerStatusException {
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskFactoryFaildReason(type);
    }

    @Override
    @Deprecated
    public OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(String memberId, String taskStatus, int pageNo, int pageSize) throws InvokeException, ServerStatusException {
        // Takes the same paging arguments as getTaskList, but the envelope holds factory tasks.
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskFactoryList(memberId,taskStatus,pageNo,pageSize);
    }

    @Override
    @Deprecated
    public OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(String memberId, String orderId, boolean isFor) throws InvokeException, ServerStatusException {
        // The boolean isFor is the only non-String flag among the detail calls and is passed
        // through untouched.
        return ApiProxyFactory.getProxy(ApiTasks.class).getTaskFactoryDetail(memberId,orderId,isFor);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postTaskFactoryOrderTime(String memberId, String type, String orderCode, long time, String taskID, String TemplateId, String type2, String factoryName) throws InvokeException, ServerStatusException {
        // Unlike the older task calls, the time goes out as a long. type and type2 are separate
        // arguments and must not be swapped.
        return ApiProxyFactory.getProxy(ApiTasks.class).postTaskFactoryOrderTime(memberId,type,orderCode,time,taskID,TemplateId,type2,factoryName);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postTaskFactoryFailed(String memberId, String type, String orderCode, String isTimeDealy, String typeFail, long time, String taskID, String TemplateId, String factoryName, String failReason) throws InvokeException, ServerStatusException {
        // Ten arguments, all Strings except the long time in sixth place, so a swap among the
        // String ones still compiles.
        return ApiProxyFactory.getProxy(ApiTasks.class).postTaskFactoryFailed(memberId,type,orderCode,isTimeDealy,typeFail,time,taskID,TemplateId,factoryName,failReason);
    }

    @Override
    @Deprecated
    public OceanServerResponse<PartnerInfo> getPhonePartnerInfo(String phone, String memberId) throws InvokeException, ServerStatusException {
        // phone comes before memberId here, the reverse of the memberId-first order the other
        // calls use.
        return ApiProxyFactory.getProxy(ApiTasks.class).getPhonePartnerInfo(phone,memberId);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> postTaskFactoryForward(String memberId, String type, String content, String id, String taskId, String templateId, String forwardType, String loginId, long time) throws InvokeException, ServerStatusException {
        // The long time is the last argument here, unlike postTaskFactoryOrderTime, where it is
        // fourth.
        return ApiProxyFactory.getProxy(ApiTasks.class).postTaskFactoryForward(memberId,type,content,id,taskId,templateId,forwardType,loginId,time);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> saveTaskFactoryTemplate(String memberId, String type, String isfailed, String templateType, String taskId, String content, String param) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // Saves without factoryName or percent. submitTaskFactoryTemplate takes those two as well
        // as the same leading six arguments.
        return ApiProxyFactory.getProxy(ApiTasks.class).saveTaskFactoryTemplate(memberId,type,isfailed,templateType,taskId,content,param);
    }

    @Override
    @Deprecated
    public OceanServerResponse<String> submitTaskFactoryTemplate(String memberId, String type, String isfailed, String templateType, String taskId, String content, String factoryName, String percent, String param) throws InvokeException, ServerStatusException {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // percent travels as a String, and param stays last, as in saveTaskFactoryTemplate.
        return ApiProxyFactory.getProxy(ApiTasks.class).submitTaskFactoryTemplate(memberId,type,isfailed,templateType,taskId,content,factoryName,percent,param);
    }
}
