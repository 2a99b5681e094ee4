// Stand-in for the business error reporter: each error is written to the log instead of being
// uploaded.
package com.alibaba.ha.bizerrorreporter;

import android.content.Context;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

/**
 * Each business error goes to the log under one shared instance; a null module is dropped.
 */
public class BizErrorReporter {

    private static final BizErrorReporter INSTANCE = new BizErrorReporter();

    public static BizErrorReporter getInstance() {
        return INSTANCE;
    }

    public void send(Context context, BizErrorModule module) {
        if (module == null) {
            return;
        }
        Log.e("BizErrorReporter", module.businessType + " " + module.exceptionId + " code " + module.exceptionCode
                + " (" + module.aggregationType + ", v" + module.exceptionVersion + ")"
                + (module.thread == null ? "" : " on " + module.thread.getName())
                + (module.exceptionArg1 == null ? "" : " " + module.exceptionArg1)
                + "\n" + module.exceptionDetail, module.throwable);
    }
}
