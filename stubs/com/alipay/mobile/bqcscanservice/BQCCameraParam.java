// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice;

public class BQCCameraParam {

    /** Which code engine reads the frames; the stand-in has one. */
    public enum MaEngineType {
        DEFAULT
    }
}
