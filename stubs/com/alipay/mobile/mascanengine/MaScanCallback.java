// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanEngine;

import java.util.List;

/** Told of what the code engine reads in the camera frames. */
public interface MaScanCallback extends BQCScanEngine.EngineCallback {
    void onGetMaPosition(int direction, int imageWidth, int imageHeight);

    void onGetMaProportionAndSource(float proportion, int source);

    void onScanResultType(int resultType, MultiMaScanResult result);

    void onLostMaPosition();

    void onGetRecognizeStage(int stage);

    void onGetWhetherFrameBlurSVM(boolean isBlur, long timeCost, long score);

    void onGetWhetherFrameBlur(float blur, float threshold, boolean isBlur);

    /** True keeps the codes read from reaching onResultMa. */
    boolean onMaCodeInterceptor(List<String> texts);

    void onResultMa(MultiMaScanResult result);
}
