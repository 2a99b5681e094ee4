/*
 * Reports how loading went. CommitError sends an error to BizErrorReporter, and the other helpers
 * record success or failure with AppMonitor alarms under module "SO_LOADER", at monitor point
 * loadSo or updateConfig.
 */
package com.taobao.soloader;

import android.app.Application;

import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;
import com.alibaba.mtl.appmonitor.AppMonitor;

public class Monitor {
    public static final String MODULE = "SO_LOADER";
    public static final String monitorPoint_updateConfig = "updateConfig";
    public static final String monitorPoint_loadSo = "loadSo";


    /**
     * Drops the report silently before init, because there is no app to send it with. The code
     * becomes the exception code as a string, and the message becomes the detail.
     */
    public static void CommitError(
            final SoLoaderConstants.SoLoaderError soLoaderError,
            Throwable throwable
    ) {
        final Application app = ConfigManager.getInstance().app();
        if (app == null) {
            return;
        }
        BizErrorModule module = new BizErrorModule();
        module.businessType = MODULE;
        // CONTENT aggregation groups reports by their content.
        module.aggregationType = AggregationType.CONTENT;
        module.exceptionCode = String.valueOf(soLoaderError.errorCode);
        module.exceptionDetail = soLoaderError.msg;
        module.thread = Thread.currentThread();
        if (throwable != null) {
            module.throwable = throwable;
        }
        BizErrorReporter.getInstance().send(app, module);
    }

    private static void CommitSuccess(String monitorPoint, String so) {
        AppMonitor.Alarm.commitSuccess(MODULE, monitorPoint, so);
    }

    private static void CommitFailed(String monitorPoint, String so, String errorCode, String msg) {
        AppMonitor.Alarm.commitFail(MODULE, monitorPoint, so, errorCode, msg);
    }

    /**
     * The log_test call does nothing, since its body is empty; only the alarm is recorded.
     */
    public static void CommitLoadSoFailed(String soName, String errorCode, String msg) {
        LogUtils.log_test(soName + " failed " + msg);
        CommitFailed(monitorPoint_loadSo, soName, errorCode, msg);
    }

    public static void CommitLoadSoSucceed(String soName) {
        LogUtils.log_test(soName + " success");
        CommitSuccess(monitorPoint_loadSo, soName);
    }

    public static void CommitUpdateFailed(String so, String errorCode, String msg) {
        CommitFailed(monitorPoint_updateConfig, so, errorCode, msg);
    }

    public static void CommitUpdateSucceed(String soName) {
        CommitSuccess(monitorPoint_updateConfig, soName);
    }

    /**
     * Has an empty body, so counting has no effect.
     */
    public static void Count(String name) {

    }
}
