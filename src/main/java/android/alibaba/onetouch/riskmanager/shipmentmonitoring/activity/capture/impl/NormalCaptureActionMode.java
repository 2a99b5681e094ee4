/*
 * Capture mode of a normal task, keyed by mTaskId. The base-class hooks ask it for the template,
 * the submit call, and the texts and results of each stage. On submit success it shows a toast,
 * sets a done result for the opening screen and logs an analytics event. Paused and upload success
 * do nothing in this mode.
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

//正常任务拍摄：先取本地保存的模版，没有再从服务器取；上传中保存到本地，提交后删除。
public class NormalCaptureActionMode extends BaseCaptureActionMode {

    public NormalCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId){
        super(activity, taskId);
    }

    /**
     * A template kept locally for this task (under its id, or under its task number for data of
     * the older version) is taken before the server's.
     */
    @Override
    public MediaFileCaptureTemplate fetchTemplate() throws Exception {
        // Taken from the capture screen's intent, so it is null when that extra is absent. It is
        // passed on for the lookup of older local data.
        String taskNum = activity.getIntent().getStringExtra(ActivityShipmentMonitoringCapture.TASK_NUM);
        MediaFileCaptureTemplate template = BizShipmentMonitoring.getInstance()
                .getLocalTaskTemplatedOldAndNewDataValidate(mTaskId, taskNum);
        // The network is asked only when no local template is found, so a stored template is used
        // without a server call.
        if(template == null){
            template = fetchFromNet();
        }
        return template;
    }

    @Override
    public String getTemplateType() {
        return "normal";
    }

    @Override
    public boolean validateNecessary() {
        // Only a non-empty task id is required; the task number is optional.
        return StringUtils.isNotEmpty(mTaskId);
    }

    /**
     * Only the normal task keeps its template in the database while it uploads, so that it can
     * be taken up again.
     */
    @Override
    public boolean shouldSaveInDB() {
        return true;
    }

    @Override
    public boolean submitTemplate() throws Exception {
        MediaFileCaptureTemplate template = getMediaFileCaptureTemplate();
        // Sends the id, the template, whether the template has stored files, and the remark. The
        // boolean comes back unchanged.
        return BizShipmentMonitoring.getInstance().postSubmitNormalTask(activity, mTaskId, template,
                PojoHelper.hasFileStored(template), getRemark());
    }

    @Override
    public void onSubmitPaused() {
    }

    @Override
    public void onUploadSuccess() {
    }

    @Override
    public void onSubmitSuccess() {
        Toast.makeText(activity, R.string.message_shipment_task_submit_success, Toast.LENGTH_LONG).show();
        // The done result goes into the base mode's getResultIntent, so the opener can read the
        // finished task id with ActivityResultHelper.getResultTask.
        ActivityResultHelper.setResultForDone(activity, getResultIntent(), mTaskId);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageName(), "uploadSuccess", "", 0);
    }

    /**
     * An unsubmitted template stays stored for the next visit; a submitted one is deleted.
     */
    @Override
    public void onExit() {
        // The null check covers an exit before any template was loaded. The delete runs
        // asynchronously.
        if(getMediaFileCaptureTemplate() != null && getMediaFileCaptureTemplate().isSubmit){
            MediaFileCapturedManager.asyncDelete(mTaskId, getMediaFileCaptureTemplate());
        }
    }

    @Override
    public int getTitleStringRes() {
        return R.string.title_shipment_capture_require;
    }

    @Override
    public int getExitWhenUnUploadingStringRes() {
        return -1;
    }

    @Override
    public int getExitWhenUploadingStringRes() {
        return R.string.message_shipment_capture_leave_uploading;
    }

    @Override
    public int getSubmitFailedStringRes() {
        return R.string.message_shipment_task_submit_failed;
    }
}
