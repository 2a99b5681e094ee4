/*
 * Public entry for device-tier queries. It forwards setup and scoring to
 * DeviceEvaluatorInitializer, then reads DeviceInfo.instance to pick a detail level and maps it to
 * a high, medium or low range. Which score source is read depends on usingScoreType.
 */
package com.alibaba.android.intl.device;

import android.app.Application;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NirvanaDevice {
    @IntDef({HIGH_LEVEL_DEVICE, MEDIUM_LEVEL_DEVICE, LOW_LEVEL_DEVICE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface DeviceRange {
    }

    public static final int HIGH_LEVEL_DEVICE = 0;
    public static final int MEDIUM_LEVEL_DEVICE = 1;
    public static final int LOW_LEVEL_DEVICE = 2;

    /**
     * Score-source selectors; in loadDeviceScore the value 0 means both sources.
     */
    public static final int TABAO_SCORE = 1;
    public static final int AIDC_SCORE = 2;


    // Application oncreate early
    public static void setDeviceRuntime(Application application, LevelChangedListener listener) {
        DeviceEvaluatorInitializer.setDeviceRuntime(application, listener);
    }

    // inner flag for loadDeviceScore
    static int usingScoreType = 0;

    // Only test if needed
    public static void usingDeviceScoreType(int type) {
        usingScoreType = type;
    }

    // Must execute in the io thread
    public static DeviceInfo executeDeviceEvaluateWithIOBlock(Application application) {
        return DeviceEvaluatorInitializer.executeDeviceScore(application);
    }

    // Load async in device init stage
    public static void loadDeviceScore(int deviceScoreType) {
        DeviceEvaluatorInitializer.loadDeviceScore(deviceScoreType);
    }

    @DeviceDetailLevel
    public static int getDeviceDetailLevel() {
        DeviceInfo deviceInfo = DeviceInfo.instance;

        // 按 usingScoreType 选用 aidc 或 tb 评分
        // 无有效结果时使用历史hardwareinfo
        if (usingScoreType == AIDC_SCORE && deviceInfo.aidcDeviceLevel != -1) {
            return deviceInfo.aidcDeviceLevel;
        } else if (usingScoreType == TABAO_SCORE && deviceInfo.tbDeviceLevel != -1) {
            return deviceInfo.tbDeviceLevel;
        } else {
            if (deviceInfo.deviceDetailLevel < 0) {
                return 1;
            } else {
                return deviceInfo.deviceDetailLevel;
            }
        }
    }

    @DeviceRange
    public static int getDeviceRangeLevel() {
        return transferDeviceLevel(getDeviceDetailLevel());
    }

    public static boolean isHighLevelDevice() {
        return getDeviceDetailLevel() == 0;
    }

    public static boolean isLowLevelDevice() {
        int level = getDeviceDetailLevel();
        // Low covers detail levels 2 to 5, the same range transferDeviceLevel maps to
        // LOW_LEVEL_DEVICE.
        return level >= 2 && level <= 5;
    }

    public static boolean isMediumLevelDevice() {
        return getDeviceDetailLevel() == 1;
    }

    public static boolean isUnknownDevice() {
        // True only when transferDeviceLevel finds no range for the detail level.
        int level = getDeviceRangeLevel();
        return level <= -1 || level >= 3;
    }

    private static int transferDeviceLevel(int detailLevel) {
        // Detail levels outside 0 to 5 are reported as unknown (-1); for example, 6 gives
        // -1.
        int level = -1;

        if (detailLevel == 0) {
            level = HIGH_LEVEL_DEVICE;
        } else if (detailLevel == 1) {
            level = MEDIUM_LEVEL_DEVICE;
        } else if (detailLevel >= 2 && detailLevel <= 5) {
            level = LOW_LEVEL_DEVICE;
        }

        return level;
    }
}
