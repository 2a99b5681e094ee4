// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice.impl;

import com.alipay.mobile.bqcscanservice.MPaasScanService;

/** The scan service as the program creates it. */
public class MPaasScanServiceImpl extends MPaasScanService {
}
