/*
 * Stand-in for the Tixel device reports (com.taobao.tixel.tracking.model.android): a plain record that
 * is sent as JSON.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class CameraCharacteristicsReport {
    public String id;
    public Object[] characteristics;
    public String[] physicalCameraIds;
    public RecommendedStreamConfigurationMapReport[] recommendStreamConfigurationMaps;
}
