/*
 * Stand-in for the Tixel device reports (com.taobao.tixel.tracking.model.android): a plain record that
 * is sent as JSON.
 */
package com.taobao.tixel.tracking.model.android.camera2;

import java.util.Map;

public class StreamConfigurationMapReport {
    public int[] outputFormats;
    public Map<Integer, int[][]> formatToOutputSizes;
    public Map<String, int[][]> surfaceOutputSizes;
    public Object[][] highSpeedVideoFpsRanges;
    public int[][] highSpeedVideoSizes;
    public Map<Integer, int[][]> formatHighResolutionOutputSizes;
    public int[] inputFormats;
    public Map<Integer, int[][]> formatInputSizes;
    public Map<Integer, int[]> formatValidOutputFormatsForInput;
}
