/*
 * Supplies the shared behaviour for capture modes that the capture activity drives. It holds that
 * activity and a task id, fetches and prepares a remote template, and forwards getters to the
 * activity. It also turns submit and per-file upload failures into toasts and monitor reports.
 * Subclasses supply the template type, submit logic and string resources required by
 * ICaptureAndSubmit; the three button texts here are defaults a subclass may override. After
 * onDestroy clears both fields, any method here that reaches the activity throws
 * NullPointerException.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityShipmentMonitoringCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.FileValidateException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.content.Intent;
import android.widget.Toast;

import com.taobao.ma.util.StringUtils;

public abstract class BaseCaptureActionMode implements ICaptureAndSubmit{

    /**
     * Hosting activity, used as the toast context and as the source of the template, the result
     * intent and the typed text; cleared by onDestroy.
     */
    public ActivityShipmentMonitoringCapture activity;

    /**
     * Task id sent with remote calls and monitor reports; it may be null, and a subclass may
     * replace it.
     */
    public String mTaskId;

    public BaseCaptureActionMode(ActivityShipmentMonitoringCapture activity, String taskId){
        this.activity = activity;
        this.mTaskId = taskId;
    }

    /**
     * Loads the template for mTaskId and the subclass's getTemplateType, gives every video element
     * a fixed bundled asset path as firstFrame, and marks the template as not uploaded. Returns
     * null when the remote call gives null; remote errors propagate to the caller.
     */
    public MediaFileCaptureTemplate fetchFromNet() throws Exception {
        MediaFileCaptureTemplate template = BizShipmentMonitoring.getInstance().getRemoteTaskTemplatedData(mTaskId, getTemplateType());
        if(template != null){
            if(!PojoHelper.isSetpListEmpty(template)){
                for(MediaFileCaptureGroup group : template.stepList){
                    // Null groups and groups with no elements are skipped rather than failing the
                    // whole template.
                    if(group == null || group.elementList == null || group.elementList.isEmpty())
                        continue;

                    for(MediaFileCaptureWrapper wrapper : group.elementList){
                        if(wrapper == null)
                            continue;
                        // Calling equals on the literal keeps a null mediaType from throwing.
                        if("video".equals(wrapper.mediaType)){
                            wrapper.firstFrame = "assets://_over_packaging.jpg" ;
                        }
                    }
                }
            }
            // Set even when stepList is empty, so every fetched non-null template starts as not
            // uploaded.
            template.hasBeenUploaded = false;
        }
        return template;
    }

    public MediaFileCaptureTemplate getMediaFileCaptureTemplate(){
        return activity.getMediaFileCaptureTemplate();
    }

    public Intent getResultIntent(){
        return activity.getResultIntent();
    }

    @Override
    public void onFileUploadSizeChanged() {
    }

    @Override
    public void onFileProgressChanged() {

    }

    @Override
    public void onUploadStart() {

    }

    @Override
    public void onSubmitFailed(Exception e) {
        // Alarm type for the monitor report. An UploadFileException whose type is not 0, 1, 3 or 9
        // keeps the empty string and shows no toast; types 0 and 1 also show no toast.
        String alarmType = "";
        if(e instanceof UploadFileException){
            switch (((UploadFileException) e).getType()){
                case 0:
                    alarmType = "file_over_flow";
                    break;
                case 1:
                    alarmType = "file_error";
                    break;
                case 3:
                    alarmType = "net";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_network, Toast.LENGTH_SHORT).show();
                    break;
                case 9:
                    alarmType = "unknown";
                    Toast.makeText(activity, R.string.opt_task_upload_failed_with_known_network, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    //other
            }
        }else if (e instanceof FileValidateException) {
            // For a file check failure, reports the logged-in aliId, or a fixed marker when no
            // account is loaded, before telling the user.
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            String uid = accountInfo != null ? accountInfo.aliId : "not initialized";
            AliMonitorConfig.oneTouchTaskFileMD5Report("goods", mTaskId,uid);
            Toast.makeText(activity, R.string.opt_file_encrypt_failed, Toast.LENGTH_SHORT).show();
            alarmType = "encrypt_not_passed";
        }else{
            Toast.makeText(activity, R.string.opt_task_upload_failed_with_unknown, Toast.LENGTH_SHORT).show();
            alarmType = "logical";
        }
        // A null e has already fallen into the logical branch above and is reported here with a
        // fixed message. Any error from reporting is caught, so it never escapes this failure
        // callback.
        try {
            String msg = e != null ? e.getMessage() : "submit failed";

            AliMonitorConfig.oneTouchUploadFailed(mTaskId, "goods", alarmType, msg);
        }catch (Exception ex){

        }
    }

    @Override
    public void onOneFileError(AMediaFile amf, UploadFileException e) {
        // Shows one toast per failed file: type 0 says the file is too large, type 1 says it is
        // unavailable, and any other type gives a generic error. Each message is prefixed by the
        // file name, or by nothing when the file or its name is missing. A null exception shows
        // nothing.
        if(e != null){
            String name = amf == null ? "" : amf.getName();
            name = StringUtils.isEmpty(name) ? "" : name;
            switch (e.getType()){
                case 0:
                    Toast.makeText(activity, name + " 文件太大", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, name + " 文件不可用", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, name + " 文件出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

///////////////////////////////////////////// capture

    public String getPageName(){
        return activity.getPageInfo().getPageName();
    }

    public String getRemark(){
        return activity.getRemark();
    }

    public String getReason(){
        return activity.getReason();
    }

    public String getNoOrderName(){
        return activity.getNoOrderName();
    }

    @Override
    public void onDestroy(){
        // Releases the activity reference; later calls that reach activity throw
        // NullPointerException.
        activity = null;
        mTaskId = null;
    }

    /**
     * Default button texts; FailedInputCaptureActionMode overrides all three.
     */
    public int getButtonStringRes(){
        return R.string.action_upload_now;
    }
    public int getButtonUploadPausedStringRes(){
        return R.string.action_shipment_capture_uploading_pause_progress;
    }
    public int getButtonUploadingStringRes(){
        return R.string.action_shipment_capture_uploading_progress;
    }

}
