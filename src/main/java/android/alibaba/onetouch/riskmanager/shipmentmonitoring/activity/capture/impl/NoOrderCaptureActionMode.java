/*
 * Capture mode for a sample with no order, which starts without a task id. It fetches the noOrder
 * template and appends a typed-input group. Submitting the template with the no-order name and
 * remark creates the task. The id the server returns becomes mTaskId, which onSubmitSuccess uses
 * for the done result. Submitting needs only a non-empty no-order name, and nothing is saved to
 * the database.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.impl;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.ActivityResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture.BaseCaptureActionMode;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.widget.Toast;

import com.taobao.ma.util.StringUtils;

import java.util.ArrayList;

//无订单留样处理，没有任务id，只有一个备注，获取模版，创建任务，提交
public class NoOrderCaptureActionMode extends BaseCaptureActionMode {
    public NoOrderCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId){
        super(activity,  taskId);
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
        MediaFileCaptureTemplate template = fetchFromNet() ;
        if(template != null){
            if(template.stepList == null)
                template.stepList = new ArrayList<>();
            // Unlike the reject template mode, hasBeenUploaded is not set again here; it stays
            // false from fetchFromNet.
            template.stepList.add(PojoHelper.buildInputMediaGroup(activity.getString(R.string.title_shipment_capture_template_group_input)));
        }
        return template;
    }


    @Override
    public boolean validateNecessary() {
        // Checks the typed no-order name instead of mTaskId, which may be empty until submit
        // creates the task.
        return StringUtils.isNotEmpty(getNoOrderName());
    }

    @Override
    public String getTemplateType() {
        return "noOrder";
    }

    @Override
    public boolean shouldSaveInDB() {
        return false;
    }

    /**
     * Deletes under the current mTaskId whether or not the template was submitted, unlike the
     * reject modes, which check isSubmit first.
     */
    @Override
    public void onExit() {
        //新任务没有taskId。
        MediaFileCapturedManager.asyncDelete(mTaskId, activity.getMediaFileCaptureTemplate());
    }

    @Override
    public boolean submitTemplate() {

        try {
            // Creates the task and submits it in one call. A null id leaves mTaskId unchanged.
            // Example: an id of 1234 is stored as the string "1234".
            Integer id = BizShipmentMonitoring.getInstance().postSubmitForNoOrderTask(activity, getNoOrderName(), getMediaFileCaptureTemplate(), getRemark());
            if(id != null){
                setTaskId(String.valueOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Success means mTaskId is non-empty after the call. A thrown exception is printed and
        // then judged by the same test.
        return StringUtils.isNotEmpty(mTaskId);
    }

    @Override
    public void onSubmitPaused() {


    }

    @Override
    public void onUploadSuccess() {
        //do nothing

    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(activity, R.string.message_shipment_task_create_success, Toast.LENGTH_LONG).show();
        // Uses the id that submitTemplate stored for the done result.
        ActivityResultHelper.setResultForDone(activity, getResultIntent(), mTaskId);
        //发现无订单任务成功次数
        AnalyticsTrackerUtil.onAnalyticsTrackEvent( "OneTouchNewTask","newTaskSuccess","",0);
    }

    /**
     * Replaces the task id inherited from the base class; submitTemplate calls it with the id the
     * server returns.
     */
    public void setTaskId(String id){
        this.mTaskId = id;
    }
    @Override
    public int getTitleStringRes(){
        return R.string.message_shipment_task_new;
    }

    public int getExitWhenUnUploadingStringRes(){
        // Same rule as the reject template mode, but with the new-task message.
        MediaFileCaptureTemplate template = getMediaFileCaptureTemplate();
        return  (PojoHelper.hasFileStored(template)
                || PojoHelper.hasInputed(template))
                ? R.string.message_shipment_capture_new_leave_unuploading
                : -1;
    }


    public int getExitWhenUploadingStringRes(){
        return R.string.message_shipment_capture_new_leave_uploading;
    }

    public int getSubmitFailedStringRes(){
        return R.string.message_shipment_task_create_failed;
    }

}
