/*
 * Capture mode for rejecting a task by typed input only. It builds a local template holding just
 * an input group instead of fetching one. It submits a reject with the reason and remark but no
 * template, and on success sets the reject result and closes the activity. It needs a non-empty
 * task id to submit, is not saved to the database, and shows the same confirm text on the button
 * in every upload state.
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

//拒货手动填写，没有模版。
public class FailedInputCaptureActionMode extends BaseCaptureActionMode {

    public FailedInputCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId){
        super(activity, taskId);
    }


    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
       // The template title and group name come from string resources, so no network call is made
       // here.
       String title = activity.getString(R.string.title_shipment_capture_template_name_input);
       String groupName = activity.getString(R.string.title_shipment_capture_template_group_input);
       MediaFileCaptureTemplate template = PojoHelper.buildTemplateOnlyInput(title , groupName);
       if(template != null) {
            template.hasBeenUploaded = false;
       }
       return template;
    }

    @Override
    public String getTemplateType() {
        // No template type, since this mode never calls fetchFromNet.
        return null;
    }

    @Override
    public boolean validateNecessary() {
        return StringUtils.isNotEmpty(mTaskId);
    }

    @Override
    public boolean shouldSaveInDB() {
        return false;
    }

    @Override
    public boolean submitTemplate() {
        boolean success = false;
        try {
            // Passes null for the template, so only the reason and remark are sent. Any exception
            // is printed and reported as false.
            success = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, null
                    , getReason(), getRemark());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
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
        // The result is attached to the result intent before finishActivity closes the screen.
        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();
        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);
        //针对拒货结果的统计
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("", "canNotHoldOk","",0);

        activity.finishActivity();
    }

    @Override
    public void onExit() {

        // A submitted template is deleted under its task id, and an unsubmitted one with a null
        // id. The template must be non-null here, because isSubmit is read without a check.
        if(getMediaFileCaptureTemplate().isSubmit){
            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        }else{
            MediaFileCapturedManager.asyncDelete(null, getMediaFileCaptureTemplate());
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_input;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        // Returns -1 rather than a resource, the same value the template-based modes return when
        // nothing has been captured or typed.
        return -1;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.message_shipment_capture_unnormal_input_leave_uploading;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_reject_failed;
    }

    @Override
    public int getButtonStringRes() {
        // The button reads the same in the idle, paused and uploading states.
        return R.string.action_submit_confirm;
    }
    @Override
    public int getButtonUploadPausedStringRes() {
        return R.string.action_submit_confirm;
    }
    @Override
    public int getButtonUploadingStringRes() {
        return R.string.action_submit_confirm;
    }
}
