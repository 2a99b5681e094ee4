/*
 * Async startup task that initializes DebugController, logs the device's brand, model and
 * manufacturer, then sets up CacheProvider with a creator chosen by process type.
 */
package com.daldafen.launcher.business.boot.task;

import android.os.Build;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.MainCacheCreator;
import com.alibaba.icbu.alisupplier.system.memory.cache.PluginCacheCreator;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class AsyncInitComponentTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1976660683);
    }

    public AsyncInitComponentTask() {
        super("InitComponentTask", 1);
    }

    @Override
    public void run() {
        logDeviceInfo();

        // The main process is checked first and gets MainCacheCreator, a plugin process gets
        // PluginCacheCreator; any other process leaves CacheProvider uninitialized here.
        if(AppContext.getInstance().isMainProcess()){
            CacheProvider.getInstance().init(new MainCacheCreator());
        }else if(AppContext.getInstance().isPluginProcess()){
            CacheProvider.getInstance().init(new PluginCacheCreator());
        }
    }

    private void logDeviceInfo() {
        DebugController.init();

        // The format uses positional %1$s to %3$s placeholders and logs under the inherited mName
        // tag.
        LogUtil.i(mName, "Device info," +
                "brand: %1$s ; model: %2$s ;  Manufacturer: %3$s ", Build.BRAND, Build.MODEL, Build.MANUFACTURER);
    }

}
