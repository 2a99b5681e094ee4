/*
 * Declares the business calls the shipment pages make, and PlatformSupport.getBiz hands out the
 * instance they use. Each call returns its answer directly instead of through a callback, so it
 * fits inside an IAsyncWork.Task's onDo, which runs off the main thread. The factory-task calls
 * report failure as checked exceptions named per case, so a caller can tell an expired task from a
 * changed, missing or unauthorised one. The goods-task list and detail calls declare no checked
 * exceptions at all.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;

import java.util.HashMap;

/**
 * What the shipment monitoring pages ask of the business layer: goods tasks, factory tasks, their
 * templates and the local copies kept while they upload.
 */
public interface IBizApi {

    /**
     * Declares NetworkException plus the expired, status-changed and not-found cases, as most
     * factory writes do; orderTime is a long here, as in the gateway call of the same name.
     */
    boolean postTaskFactoryFailed(String taskId, String failReasonCode, String remarks, String firstMediaUrl, long orderTime)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /** The partner behind a phone number, or null when there is none. */
    PartnerInfo getForwardName(String phoneNumber) throws Exception;

    /**
     * The goods-task forward takes only the task and a phone number, and it declares plain
     * Exception, so a caller cannot tell kinds of failure apart by type.
     */
    boolean forwardGoodTask(String taskId, String phone) throws Exception;

    /**
     * Nine parameters, most of them strings, so passing two string arguments in the wrong order
     * still compiles.
     */
    boolean forwardFactoryTask(String taskId, String saleOrderNumber, String phone, String friendId, String friednCode,
            String friendsListJson, String localJson, String remarks, long orderTime)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Takes the whole template rather than a task id, like submitTaskFactory, but declares one
     * exception fewer.
     */
    boolean templySaveTaskFactory(TaskFactoryTemplate tftInstance)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Declares plain Exception, unlike asyncDeleteTaskFactory below, which declares none.
     */
    boolean deleteTaskFactory(String taskId) throws Exception;

    /**
     * Declares no exception, so the returned boolean is all a caller learns about the outcome.
     */
    boolean asyncDeleteTaskFactory(String taskId);

    /**
     * Varargs, so the signature allows any number of paths, including none.
     */
    boolean deleteFileAsync(String... paths);

    /**
     * The only call here that declares TaskFactoryTemplateWaitUploadException, so a submit can be
     * refused for a reason other than the network or the task's state.
     */
    boolean submitTaskFactory(TaskFactoryTemplate tftInstance)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException,
            TaskFactoryTemplateWaitUploadException;

    /**
     * taskDate travels as text and taskTime as a long, the same split as the gateway's
     * postTaskFactoryOrderTime.
     */
    boolean orderTaskFactoryTime(String taskId, String taskDate, long taskTime)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * TaskFactoryNonAuthException is declared only by this call and its done-list twin below.
     */
    TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int startOffset, int maxNum)
            throws NetworkException, TaskFactoryNonAuthException;

    TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int startOffset, int maxNum)
            throws NetworkException, TaskFactoryNonAuthException;

    /**
     * Returns a TaskFactoryDetail, while the call below returns the TaskFactoryTemplate for the
     * same task id.
     */
    TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String taskid)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskid)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Reads the template back from local storage; it pairs with locallySaveTaskFactory below.
     */
    TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskId) throws Exception;

    void locallySaveTaskFactory(TaskFactoryTemplate templateFactory) throws Exception;

    /** Whether tasks without an order may be created: null when that could not be told. */
    Boolean validateAblityCreateTask();

    /**
     * Goods-task lists take the same startOffset and maxNum as the factory lists but declare no
     * checked exception.
     */
    TaskGoodsListEnvelope getShipmentMonitoringTaskListTodo(int startOffset, int maxNum);

    TaskGoodsListEnvelope getShipmentMonitoringTaskListDone(int startOffset, int maxNum);

    TaskDetail getShipmentMonitoringTaskDetail(String taskId);

    /**
     * Gives the server time as a long and declares plain Exception.
     */
    long getServerTimeStamp() throws Exception;

    /**
     * Looks up one goods task's upload state; getTaskUploadingStatusInfoHashMap returns all of
     * them keyed by task id.
     */
    TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId);

    /** The factory tasks kept locally while they upload, by task id. */
    HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception;

    /** The goods tasks kept locally while they upload, by task id. */
    HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap();
}
