package com.alibaba.android.intl.device;

/**
 * What is known of this device: its levels (0 high, 1 medium, 2 to 5 low, -1 unknown) from each
 * evaluation, scores and hardware facts. One shared instance is filled in place as evaluations
 * finish.
 */
public class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    /** Level from the hardware info evaluation. */
    public int deviceDetailLevel = -1;
    public int deviceScore = -1;

    /** Level and score of the first score source (TABAO_SCORE). */
    public int tbDeviceLevel = -1;
    public float tbScore = -1;

    /** Level and score of the second score source (AIDC_SCORE). */
    public int aidcDeviceLevel = -1;
    public float aidcScore = -1;

    public float displayDensity;
    public int displayWidth;
    public int displayHeight;

    public int cpuScore = -1;
    public String cpuBrand;
    public String cpuName;
    public int cpuCount;
    public String cpuArch;
    public float cpuMaxFreq;
    public float cpuMinFreq;

    public int eglScore = -1;
    public String eglVersion;

    /** Total memory in KB, -1 when unknown. */
    public long memDeviceTotal = -1;
    public int memoryDeviceLevel = -1;
    public int memScore;
}
