// Stand-in for the Alipay scan/payment SDK: no camera engine or payment runs; a payment answers unpaid. Only the members the program calls, written from its callers.
package com.alipay.mobile.bqcscanservice;

public class BQCScanCallback {
    public String getBizToken() {
        return null;
    }
    public void onCameraAutoFocus(boolean arg0) {}
    public void onCameraClose() {}
    public void onCameraErrorResult(int arg0) {}
    public void onCameraFrameRecognized(boolean arg0, long arg1) {}
    public void onCameraManualFocusResult(boolean arg0) {}
    public void onCameraOpened() {}
    public void onCameraParametersSetFailed() {}
    public void onCameraReady() {}
    public void onEngineLoadSuccess() {}
    public void onError(BQCScanError arg0) {}
    public void onFirstFrameRecognized() {}
    public void onOuterEnvDetected(boolean arg0) {}
    public void onParametersConfirmed() {}
    public void onParametersSetted(long arg0) {}
    public void onPreOpenCamera() {}
    public void onPreviewFrameShow() {}
    public void onSetEnable() {}
    public void onStartingPreview() {}
    public void onSurfaceAvaliable() {}
    public void onSurfaceUpdated() {}
}
