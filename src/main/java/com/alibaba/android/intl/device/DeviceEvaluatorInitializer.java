/*
 * Fills the shared DeviceInfo.instance with hardware data and starts asynchronous device-level
 * scoring. setDeviceRuntime must be called first: it stores the application and listener and
 * creates the one background handler that both scorers use, and loadDeviceScore throws without it.
 * executeDeviceScore instead runs the hardware evaluation on the calling thread and copies the
 * results via loadDeviceInfo. All state is static and shared by every caller.
 */
package com.alibaba.android.intl.device;

import android.app.Application;
import android.os.Handler;

import com.ali.alihadeviceevaluator.AliHAHardware;
import com.ali.alihadeviceevaluator.AliHardware;
import com.ali.alihadeviceevaluator.AliHardwareInitializer;
import com.ali.alihadeviceevaluator.old.HardWareInfo;
import com.ali.alihadeviceevaluator.util.Global;
import com.alibaba.android.intl.device.evaluator.AidcDeviceInitializer;

class DeviceEvaluatorInitializer {
    public DeviceEvaluatorInitializer() {
    }

    static Application sApplication;
    static LevelChangedListener sChangedListener;
    static AliHardwareInitializer.HardwareListener sHardwareListener;
    static Handler mHandler;


    public static void setDeviceRuntime(Application application, LevelChangedListener listener) {
        sApplication = application;
        sChangedListener = listener;

        // 设备异步加载任务
        if (mHandler == null) {
            // The handler thread is created only once; later calls replace the application and
            // listener but keep the same thread.
            mHandler = new CustomDeviceHandlerThread("DeviceEvaluatorInitializer").getHandler();
        }
    }

    // result of device evaluation
    public static DeviceInfo executeDeviceScore(Application application) {
        HardWareInfo hardwareInfo = new HardWareInfo(application);

        AliHAHardware aliHAHardware = AliHAHardware.getInstance();
        aliHAHardware.getOutlineInfo();

        int score = hardwareInfo.getScore();
        // Only a positive score is pushed into AliHAHardware.
        if (score > 0) {
            aliHAHardware.setDeviceScore(score);
        }

        DeviceInfo deviceInfo = loadDeviceInfo(aliHAHardware, hardwareInfo);
        return deviceInfo;
    }

    public static void loadDeviceScore(int deviceScoreType) {
        if (mHandler == null || sApplication == null || sChangedListener == null) {
            throw new IllegalArgumentException("DeviceEvaluatorInitializer must be called setDeviceRuntime");
        }

        // tabao score
        if (deviceScoreType == 0 || deviceScoreType == NirvanaDevice.TABAO_SCORE) {
            loadTabaoDeviceScore(sApplication, sChangedListener);
        }

        // aidc score
        if (deviceScoreType == 0 || deviceScoreType == NirvanaDevice.AIDC_SCORE) {
            loadAIDCDeviceScore(sApplication, sChangedListener);
        }
    }

    private static void loadTabaoDeviceScore(Application application, final LevelChangedListener changedListener) {
        // Set before the evaluator starts.
        Global.context = application;

        // 设备评分
        if (sHardwareListener == null) {
            // Guarded by sHardwareListener, so this scorer starts at most once per process; the
            // listener keeps the changedListener from that first call, even if setDeviceRuntime
            // later sets another.
            sHardwareListener = new AliHardwareInitializer.HardwareListener() {
                @Override
                public void onDeviceLevelChanged(int level, float score) {
                    // Results are written to DeviceInfo.instance before the listener is notified,
                    // so a listener reading DeviceInfo sees the new values.
                    DeviceInfo.instance.tbDeviceLevel = level;
                    DeviceInfo.instance.tbScore = score;

                    if (changedListener != null) {
                        changedListener.onTBLevelChanged(level, score);
                    }
                }
            };

            new AliHardwareInitializer()
                    .setAppContext(application)
                    .setHandler(mHandler)
                    .setLevelChangedListener(sHardwareListener)
                    .start();
        }
    }

    private static void loadAIDCDeviceScore(Application application, final LevelChangedListener changedListener) {
        // Unlike the other scorer this has no guard, so each call creates a new initializer and
        // starts another load.
        new AidcDeviceInitializer().setAppContext(application)
                .setHandler(mHandler)
                .setLevelChangedListener(changedListener)
                .loadDeviceScore();
    }

    /**
     * Writes into the shared DeviceInfo.instance and returns that same object. A positive
     * HardWareInfo score wins; otherwise level and score come from AliHAHardware's outline info.
     * Non-positive CPU and EGL scores, and memory fields when memory info is missing, are stored
     * as -1; eglVersion is null when display info is missing.
     */
    public static DeviceInfo loadDeviceInfo(AliHAHardware aliHAHardware, HardWareInfo hardwareInfo) {
        // 设备信息
        DeviceInfo deviceInfo = DeviceInfo.instance;

        int score = hardwareInfo.getScore();
        if (score > 0) {
            deviceInfo.deviceDetailLevel = AliHardware.getDeviceLevel();
            deviceInfo.deviceScore = score;
        } else {
            AliHAHardware.OutlineInfo outlineInfo = aliHAHardware.getOutlineInfo();
            deviceInfo.deviceDetailLevel = outlineInfo.deviceLevel;
            deviceInfo.deviceScore = outlineInfo.deviceScore;
        }

        deviceInfo.displayDensity = hardwareInfo.mDesty;
        deviceInfo.displayWidth = hardwareInfo.mWidth;
        deviceInfo.displayHeight = hardwareInfo.mHeight;

        int tbCpuScore = hardwareInfo.getCpuScore();
        if (tbCpuScore > 0) {
            deviceInfo.cpuScore = tbCpuScore;
        } else {
            deviceInfo.cpuScore = -1;
        }

        deviceInfo.cpuBrand = hardwareInfo.mCpuBrand;
        deviceInfo.cpuName = hardwareInfo.mCpuName;
        deviceInfo.cpuCount = hardwareInfo.mCpuCount;
        deviceInfo.cpuArch = hardwareInfo.mCpuArch;
        deviceInfo.cpuMaxFreq = hardwareInfo.mCpuMaxFreq;
        deviceInfo.cpuMinFreq = hardwareInfo.mCpuMinFreq;

        int tbEglScore = hardwareInfo.getEglScore();
        if (tbEglScore > 0) {
            deviceInfo.eglScore = tbEglScore;
        } else {
            deviceInfo.eglScore = -1;
        }

        AliHAHardware.DisplayInfo displayInfo = aliHAHardware.getDisplayInfo();
        if (displayInfo == null) {
            deviceInfo.eglVersion = null;
        } else {
            deviceInfo.eglVersion = displayInfo.mOpenGLVersion;
        }

        AliHAHardware.MemoryInfo memoryInfo = aliHAHardware.getMemoryInfo();
        if (memoryInfo != null) {
            deviceInfo.memDeviceTotal = memoryInfo.deviceTotalMemory;
            deviceInfo.memoryDeviceLevel = memoryInfo.deviceLevel;
        } else {
            deviceInfo.memDeviceTotal = -1;
            deviceInfo.memoryDeviceLevel = -1;
        }
        deviceInfo.memScore = hardwareInfo.getMemScore();

        return deviceInfo;
    }
}
