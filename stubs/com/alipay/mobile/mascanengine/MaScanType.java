// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.mascanengine;

/** The kind of code read: two-dimensional codes are QR, one-dimensional ones BAR. */
public enum MaScanType {
    QR,
    BAR,
    EXPRESS
}
