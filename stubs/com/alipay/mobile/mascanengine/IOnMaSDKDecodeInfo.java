// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.mascanengine;

/** Told of the frames' measures: average gray level (0-255) and the code's share of the frame. */
public interface IOnMaSDKDecodeInfo {
    void onGetAvgGray(int avgGray);

    void onGetMaProportion(float proportion);
}
