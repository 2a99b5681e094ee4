package android.alibaba.support.startup;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.startup.impl.AppCacheModule;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.RuntimeContext;

/**
 * Start-up steps of the support module that the application's boot tasks call in turn.
 */
public class StartupInitializer {

    /**
     * Gives the global configuration (URL white lists, domain mapping) the application context.
     */
    public static void initSupportConfig(Application application, RuntimeContext runtimeContext) {
        GlobalConfig.getInstance().init(application);
    }

    /**
     * Sets up the memory cache and the disk cache; the disk cache lives in a folder named after
     * the package.
     */
    public static void initMemoryCacheAndDiskManager(Application application, RuntimeContext runtimeContext) {
        String cacheDir = runtimeContext != null ? runtimeContext.getPackageName() : null;
        if (TextUtils.isEmpty(cacheDir)) {
            cacheDir = application.getPackageName();
        }
        new AppCacheModule(application, "AppCacheModule", cacheDir).init();
    }
}
