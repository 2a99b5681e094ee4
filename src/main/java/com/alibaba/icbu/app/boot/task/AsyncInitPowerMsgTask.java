/*
 * Starts the PowerMsg bridge with the core API context, an mtop app key and this device's UTDID.
 * The context is cast to Application, so a context that is not an Application would throw
 * ClassCastException.
 */
package com.alibaba.icbu.app.boot.task;

import android.app.Application;

import com.alibaba.android.powermsgbridge.PowerMsgInitializer;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherForegroundTask;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.ut.device.UTDevice;

public class AsyncInitPowerMsgTask extends QnLauncherForegroundTask {
    public AsyncInitPowerMsgTask() {
        super("AsyncSwitchDomainTask", 1);
    }

    @Override
    public void run() {
        PowerMsgInitializer.init((Application) CoreApiImpl.getInstance().getContext(),"YOUR_MTOP_APPKEY", UTDevice.getUtdid(CoreApiImpl.getInstance().getContext()));

    }
}
