package android.alibaba.support.injection;

import android.alibaba.support.startup.AppStartUpManager;
import android.app.Application;

/**
 * Hooks of the application into the support module's start: the support module calls them, in
 * the order written here, when SourcingBase loads it.
 */
public interface SupportModuleInjection {

    void initConfig();

    void onConfigAppNetworkEnv();

    /**
     * Sets up the network channels before any request is made.
     */
    void preInitAppNetworkEnv(Application app);

    /**
     * Registers the application's start-up modules; the support module starts them afterwards.
     */
    void initAppModule(Application application, AppStartUpManager startUpManager);

    /**
     * The network is set up and requests may be made.
     */
    void onAppNetworkEnvAvailable();
}
