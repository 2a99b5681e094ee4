/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.tracking.model.android.camera2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class CameraCharacteristicsReport {
    public Object characteristics;
    public Object id;
    public Object physicalCameraIds;
    public Object recommendStreamConfigurationMaps;
}
