// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

import java.util.List;

/** The codes read in one frame. */
public class MultiMaScanResult extends BQCScanResult {
    public List<MaScanResult> maScanResults;
}
