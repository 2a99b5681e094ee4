// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice;

/** Told of the camera's life: opened, parameters set, surface ready, first frame shown, closed. */
public interface BQCScanCallback {
    String getBizToken();
    void onCameraAutoFocus(boolean success);
    void onCameraClose();
    void onCameraErrorResult(int errorCode);
    void onCameraFrameRecognized(boolean recognized, long frameCount);
    void onCameraManualFocusResult(boolean success);
    void onCameraOpened();
    void onCameraParametersSetFailed();
    void onCameraReady();
    void onEngineLoadSuccess();
    void onError(BQCScanError error);
    void onFirstFrameRecognized();
    void onOuterEnvDetected(boolean detected);
    void onParametersConfirmed();
    void onParametersSetted(long postcode);
    void onPreOpenCamera();
    void onPreviewFrameShow();
    void onSetEnable();
    void onStartingPreview();
    void onSurfaceAvaliable();
    void onSurfaceUpdated();
}
