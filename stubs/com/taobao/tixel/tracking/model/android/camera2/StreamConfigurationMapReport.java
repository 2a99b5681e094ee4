/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.tracking.model.android.camera2): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.tracking.model.android.camera2;

public class StreamConfigurationMapReport {
    public Object formatHighResolutionOutputSizes;
    public Object formatInputSizes;
    public Object formatToOutputSizes;
    public Object formatValidOutputFormatsForInput;
    public Object highSpeedVideoFpsRanges;
    public Object highSpeedVideoSizes;
    public Object inputFormats;
    public Object outputFormats;
    public Object surfaceOutputSizes;
}
