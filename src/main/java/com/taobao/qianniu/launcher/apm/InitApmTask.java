/*
 * Sets up APM and crash reporting for every process except the message-center one, which returns
 * early. initApm runs the steps in a fixed order: it starts SendService, registers the
 * device-level listener in the main process, runs ApmInitiator with the stored create time, and
 * then, in the main process, starts a background device evaluation. The last step enables MtopFly
 * route awareness. setApplicationCreateTime must run before initApm, or the stored time stays 0.
 * If a step throws, the remaining steps are skipped, the error is logged, and the
 * app-start-finished flag is still set.
 */
package com.taobao.qianniu.launcher.apm;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.intl.device.DeviceInfo;
import com.alibaba.android.intl.device.LevelChangedListener;
import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.BootTaskRecordSet;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.mtopfly.MtopFly;
import com.taobao.daldafen.launcher.apm.ApmInitiator;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.application.common.impl.AppPreferencesImpl;
import com.taobao.monitor.impl.icbu.ApmPageUtils;

import java.util.HashMap;

public class InitApmTask {
    /**
     * Only written by setApplicationCreateTime and only read when initApm hands it to
     * ApmInitiator, so a later update has no effect.
     */
    private static long applicationCreateTime;

    /**
     * Queues the evaluation on ThreadManager and returns at once, so the scores reach
     * BootTaskRecordSet some time after initApm finishes.
     */
    private static void evaluateDevice() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Runs inside the submitted task, so this evaluation, which blocks on I/O, stays
                // off the thread that calls initApm.
                DeviceInfo deviceInfo = NirvanaDevice.executeDeviceEvaluateWithIOBlock(AppContext.getInstance().getContext());

                // Every value is stored as a String: numeric fields are joined with "" (cpuCount 8
                // becomes "8"), while cpuArch, cpuName and cpuBrand go in as they are.
                HashMap map = new HashMap();
                map.put("taskName","evaluateDevice");
                map.put("deviceLevel",deviceInfo.deviceDetailLevel + "");
                map.put("deviceScore",deviceInfo.deviceScore + "");
                map.put("cpuScore",deviceInfo.cpuScore + "");
                map.put("CpuArch",deviceInfo.cpuArch);
                map.put("CpuName",deviceInfo.cpuName);
                map.put("CpuBrand",deviceInfo.cpuBrand);
                map.put("CpuCount",deviceInfo.cpuCount + "");
                map.put("CpuMaxFreq",deviceInfo.cpuMaxFreq + "");
                map.put("CpuMinFreq",deviceInfo.cpuMinFreq + "");
                map.put("eglScore",deviceInfo.eglScore + "");
                map.put("eglVersion",deviceInfo.eglVersion + "");
                map.put("memScore",deviceInfo.memScore + "");
                map.put("memDeviceTotal",deviceInfo.memDeviceTotal + "");
                map.put("memoryDeviceLevel",deviceInfo.memoryDeviceLevel + "");
                BootTaskRecordSet.getInstance().addRecord(map);
            }
        };

        ThreadManager.getInstance().submitTask("", false, true, runnable);
    }

    public static void initApm() {
        try {
            // This return skips the rest of the try block and also the setAppStartFinished call
            // after it.
            if (AppContext.getInstance().isMessageCenterProcess()) {
                return;
            }
            Application application = AppContext.getInstance().getContext();

            // Only the main process asks the account layer for the foreground long nick; every
            // other process reports "unknown".
            String userId = AppContext.getInstance().isMainProcess()
                    ? CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick() : "unknown";

            // SendService is initialised before ApmInitiator runs, and the channel field is then
            // set again to the value passed to init.
            SendService.getInstance().init(AppContext.getInstance().getContext(), "APP_KEY_PLACEHOLDER@android", "APP_KEY_PLACEHOLDER", AppContext.getInstance().getAppVersionName(), "700159",userId);
            SendService.getInstance().channel = "700159";
            // Registers the device runtime and level listener before APM init, and only in the
            // main process.
            if (AppContext.getInstance().isMainProcess()) {
                initDeviceInfo(application);
            }
            RuntimeContext runtimeContext = SourcingBase.getInstance().getRuntimeContext();

            ApmInitiator initiator = new ApmInitiator();
            initiator.executeApmInit(application, runtimeContext, applicationCreateTime);

            // Device evaluation also runs only in the main process, after APM init has finished.
            if (AppContext.getInstance().isMainProcess()) {
                evaluateDevice();
            }

            MtopFly.INSTANCE.useAPMEnhanceRouteAware();

        } catch (Throwable t) {
            // Catching Throwable keeps a failing step from crashing startup, but every step after
            // the failing one is skipped.
            t.printStackTrace();
            Log.e("InitApm", "initApm: " + t.toString());
        }

        // Reached after success or after a caught failure, but not after the message-center early
        // return.
        ApmPageUtils.setAppStartFinished(true);
    }

    private static void initDeviceInfo(final Application application) {
        LevelChangedListener levelChangedListener = new LevelChangedListener() {
            private void onLevelChanged(int scoreType, int deviceLevel, float deviceScore) {
                // Only level changes of type 1 (the TB callback) are saved to preferences; type-2
                // AIDC changes are ignored. A failed write is swallowed.
                if (scoreType == 1) {
                    try {
                        AppPreferencesImpl.instance().putInt("deviceLevel", deviceLevel);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void onTBLevelChanged(int t, float f) {
                onLevelChanged(1, t, f);
            }

            @Override
            public void onAIDCLevelChanged(int t, float f) {
                onLevelChanged(2, t, f);
            }
        };

        // The runtime and listener are registered first; after that, score type 1 is selected and
        // the score is loaded.
        NirvanaDevice.setDeviceRuntime(application, levelChangedListener);
        NirvanaDevice.usingDeviceScoreType(1);
        NirvanaDevice.loadDeviceScore(0);
    }

    public static void setApplicationCreateTime(long createTime) {
        applicationCreateTime = createTime;
    }

}
