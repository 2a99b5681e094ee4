/*
 * Capture mode for rejecting a task with a remote reject template. It fetches the feedbackFail
 * template, appends a typed-input group, and submits the filled template with the reason and
 * remark. On success it sets the reject result and tracks the event but does not close the
 * activity. On exit it deletes the captured data, keyed by task id only once the template is
 * submitted. The message for leaving before upload is given only when files were stored or text
 * was typed.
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

//拒货提交模版
public class FailedTemplateCaptureActionMode extends BaseCaptureActionMode {
    public FailedTemplateCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId){
        super(activity, taskId);
    }

    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
        MediaFileCaptureTemplate template = fetchFromNet() ;
        if(template != null){
            // A template with no steps still gets a list, so the input group is always appended as
            // the last step.
            if(template.stepList == null)
                template.stepList = new ArrayList<>();
            template.stepList.add(PojoHelper.buildInputMediaGroup(activity.getString(R.string.title_shipment_capture_template_group_input)));
            // Reset again after the group is added, matching fetchFromNet.
            template.hasBeenUploaded = false;
        }
        return template;
    }

    @Override
    public String getTemplateType() {
        return "feedbackFail";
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
            MediaFileCaptureTemplate template = getMediaFileCaptureTemplate();
            // Sends the template currently held by the activity, including what the user captured.
            // Any exception is printed and yields false.
            success = BizShipmentMonitoring.getInstance().postSubmitTemplateFailed(activity, mTaskId, template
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
        Toast.makeText(activity, R.string.message_shipment_task_reject_success, Toast.LENGTH_LONG).show();
        // Unlike FailedInputCaptureActionMode, this method does not call finishActivity.
        ActivityResultHelper.setResultForReject(activity, getResultIntent(), mTaskId);
        //针对拒货结果的统计
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("", "canNotHoldOk","",0);

    }

    @Override
    public void onExit() {
        // The template is null-checked before isSubmit, so a missing template takes the else
        // branch and is deleted with a null id.
        if(getMediaFileCaptureTemplate() != null
                && getMediaFileCaptureTemplate().isSubmit){
            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        }else{//other
            MediaFileCapturedManager.asyncDelete(null, getMediaFileCaptureTemplate());
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.message_shipment_task_reject_template;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {

        // Example: a template with no stored files but some typed text gives the unuploading
        // message, while an empty template gives -1.
        MediaFileCaptureTemplate template = getMediaFileCaptureTemplate();
        return  (PojoHelper.hasFileStored(template)
                || PojoHelper.hasInputed(template))
                    ? R.string.message_shipment_capture_unnormal_leave_unuploading
                    : -1;

    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.message_shipment_capture_unnormal_leave_uploading;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_reject_failed;
    }

}
