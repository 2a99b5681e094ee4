// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.mascanengine;

import com.alipay.mobile.bqcscanservice.BQCScanResult;

/** One code read: its text and kind. */
public class MaScanResult extends BQCScanResult {
    public String text;
    public MaScanType type;
}
