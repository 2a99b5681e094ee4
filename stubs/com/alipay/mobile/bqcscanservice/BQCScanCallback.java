// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    String getBizToken();
    void onCameraAutoFocus(boolean arg0);
    void onCameraClose();
    void onCameraErrorResult(int arg0);
    void onCameraFrameRecognized(boolean arg0, long arg1);
    void onCameraManualFocusResult(boolean arg0);
    void onCameraOpened();
    void onCameraParametersSetFailed();
    void onCameraReady();
    void onEngineLoadSuccess();
    void onError(BQCScanError arg0);
    void onFirstFrameRecognized();
    void onOuterEnvDetected(boolean arg0);
    void onParametersConfirmed();
    void onParametersSetted(long arg0);
    void onPreOpenCamera();
    void onPreviewFrameShow();
    void onSetEnable();
    void onStartingPreview();
    void onSurfaceAvaliable();
    void onSurfaceUpdated();
}
