/*
 * Contract a capture mode fulfils on top of ISubmit: building its template, checking preconditions
 * before submit, cleaning up on exit and destroy, and naming the string resources the capture
 * screen shows.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;

public interface ICaptureAndSubmit extends ISubmit {

    MediaFileCaptureTemplate fetchTemplate() throws Exception;
    String getTemplateType();

    void onUploadStart();//开始上传回调

    boolean validateNecessary();//提交前检查必要条件，如按钮状态
    void onExit();

    int getTitleStringRes();

    int getExitWhenUnUploadingStringRes();
    int getExitWhenUploadingStringRes();
    int getSubmitFailedStringRes();


    int getButtonStringRes();
    int getButtonUploadPausedStringRes();
    int getButtonUploadingStringRes();
    void onDestroy();
}
