/*
 * Launcher task that initializes the debug controller and logs the device brand, model and
 * manufacturer. It then sets up the cache provider with a creator that matches the current
 * process: MainCacheCreator in the main process and PluginCacheCreator in the plugin process. Any
 * other process gets no cache initialization.
 */
package com.alibaba.icbu.app.boot.task;

import android.os.Build;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.memory.cache.CacheProvider;
import com.alibaba.icbu.alisupplier.system.memory.cache.MainCacheCreator;
import com.alibaba.icbu.alisupplier.system.memory.cache.PluginCacheCreator;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

public class AsyncInitComponentTask extends QnLauncherAsyncTask {
    public AsyncInitComponentTask() {
        super("InitComponentTask", 1);
    }

    private void initComponent() {
        DebugController.init();

        // mName comes from the launcher base class and serves as the log tag. The positional
        // placeholders take brand, model and manufacturer in that order.
        LogUtil.i(mName, "Device info,brand: %1$s ; model: %2$s ;  Manufacturer: %3$s ", Build.BRAND, Build.MODEL, Build.MANUFACTURER);
    }

    @Override
    public void run() {
        initComponent();

        if (AppContext.getInstance().isMainProcess()) {
            CacheProvider.getInstance().init(new MainCacheCreator());
        } else if (AppContext.getInstance().isPluginProcess()) {
            // Plugin process cache initialization
            CacheProvider.getInstance().init(new PluginCacheCreator());
        }
    }
}
