/*
 * Stand-in for the Tixel device reports (com.taobao.tixel.tracking.model.android): a plain record that
 * is sent as JSON.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class RecommendedStreamConfigurationMapReport {
    public int recommendedUseCase;
    public int[] inputFormats;
}
