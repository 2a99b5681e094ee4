/*
 * Initializes the PowerMsg bridge as a foreground launcher task with the application, an app key
 * and the device's UTDID.
 */
package com.daldafen.launcher.business.boot.task;

import android.app.Application;

import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.ut.device.UTDevice;

/**
 * powermessage sdk init
 */

public class AsyncInitPowerMsgTask extends QnLauncherForegroundTask {
    static {
        ReportUtil.by(-127759336);
    }

    public AsyncInitPowerMsgTask() {
        super("AsyncSwitchDomainTask", 1);
    }

    @Override
    public void run() {
        // The context is cast to Application, so CoreApiImpl must return the application object or
        // this throws ClassCastException.
        PowerMsgInitializer.init(
                (Application) CoreApiImpl.getInstance().getContext(),
                "YOUR_APP_KEY",
                UTDevice.getUtdid(CoreApiImpl.getInstance().getContext()));
    }
}
