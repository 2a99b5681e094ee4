/*
 * Starts performance monitoring at app creation. It initializes the report-sending service with
 * app and account identity, then builds a parameter map of device, version, process and channel
 * values for the monitor initiator. In the main process only, it also sets up the device runtime
 * and schedules a background device evaluation whose results go into the boot task record set. Any
 * Throwable during setup is caught and logged, so a monitoring failure does not propagate to the
 * caller.
 */
package com.daldafen.launcher.apm;

import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import com.alibaba.android.intl.device.DeviceInfo;
import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.icbu.alisupplier.boot.launcher.BootTaskRecordSet;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.motu.tbrest.SendService;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.monitor.adapter.OtherAppApmInitiator;
import com.taobao.monitor.impl.logger.Logger;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.top.android.TOPUtils;

import java.util.HashMap;

public class InitApmTask {

    static {
        ReportUtil.by(647675515);
    }

    public static void initApm() {
        try {

            // The same context is passed as the Application to the device and monitor initializers
            // below.
            Application application = AppContext.getInstance().getContext();
            // The last argument is the foreground account's long nick, read at call time, so the
            // identity reflects whoever is logged in when monitoring starts.
            SendService.getInstance().init(AppContext.getInstance().getContext(), "YOUR_APP_KEY@android",
                    "YOUR_APP_KEY", AppContext.getInstance().getAppVersionName(), "700145",
                    AccountManager.getInstance().getForeAccountLongNick());
            Logger.setDebug(false);
            Log.e("InitApm", "initApm: false" + Thread.currentThread().getId() + Looper.getMainLooper().getThread().getId()+AppContext.getInstance().getProcessSimpleName());
            // Raw HashMap of String values; the channel repeats the one given to SendService
            // above.
            HashMap params = new HashMap();
            params.put("deviceId", TOPUtils.getDeviceId(AppContext.getInstance().getContext()));
            params.put("onlineAppKey", "YOUR_APP_KEY");
            params.put("appVersion", AppContext.getInstance().getAppVersionName());
            params.put("process", AppContext.getInstance().getProcessSimpleName());
            params.put("channel", "700145");
            // Device setup runs only in the main process; the device runtime keeps its own
            // handler thread, so it does not occupy the calling thread.
            if (AppContext.getInstance().isMainProcess()) {
                NirvanaDevice.setDeviceRuntime(application, null);
            }
            new OtherAppApmInitiator().init(application, params);
            // Evaluation is scheduled only after the monitor initiator has run, and like device
            // setup it happens only in the main process.
            if (AppContext.getInstance().isMainProcess()) {
                reportDeviceEvaluate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("InitApm", "initApm: "+e.toString() );
        }

    }

    /**
     * Submits device scoring to ThreadManager instead of running it on the caller, because
     * executeDeviceEvaluateWithIOBlock blocks on I/O; the resulting DeviceInfo is flattened into
     * one map and added as a single boot record.
     */
    private static void reportDeviceEvaluate() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = NirvanaDevice.executeDeviceEvaluateWithIOBlock(AppContext.getInstance().getContext());
                HashMap _arg = new HashMap();

                _arg.put("taskName", "evaluateDevice");

                // Numeric fields are turned into strings by concatenation with "", so every value
                // in the map is a String.
                _arg.put("deviceLevel", "" + deviceInfo.deviceDetailLevel);
                _arg.put("deviceScore", "" + deviceInfo.deviceScore);
                _arg.put("cpuScore", "" + deviceInfo.cpuScore);

                _arg.put("CpuArch", deviceInfo.cpuArch);
                _arg.put("CpuName", deviceInfo.cpuName);
                _arg.put("CpuBrand", deviceInfo.cpuBrand);
                _arg.put("CpuCount", "" + deviceInfo.cpuCount);
                _arg.put("CpuMaxFreq", "" + deviceInfo.cpuMaxFreq);
                _arg.put("CpuMinFreq", "" + deviceInfo.cpuMinFreq);

                _arg.put("eglScore", "" + deviceInfo.eglScore);
                _arg.put("eglVersion", "" + deviceInfo.eglVersion);

                _arg.put("memScore", "" + deviceInfo.memScore);
                _arg.put("memDeviceTotal", "" + deviceInfo.memDeviceTotal);
                _arg.put("memoryDeviceLevel", "" + deviceInfo.memoryDeviceLevel);

                BootTaskRecordSet.getInstance().addRecord(_arg);
            }
        };
        ThreadManager.getInstance().submitTask("", false, true, runnable);
    }

}
