package com.alibaba.intl.android.scan.widget;

/**
 * What the scan screen reads from the camera. SCAN_MA: codes (QR codes and bar codes).
 */
public enum ScanType {
    SCAN_MA
}
