// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice;

public class BQCScanEngine {

    /** What an engine tells its user; each engine's callback extends it. */
    public interface EngineCallback {
    }
}
