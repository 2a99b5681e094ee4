/*
 * A lazily created singleton that starts IWB-related setup. startInit and launchInitTask give a
 * new InitIWBTask to IWB's async init runner, and initPrefetchX sets up PrefetchX with a default
 * config and an MTOP data callback. register adds the iwb_event Weex module. The application field
 * is kept only through its getter and setter; none of the shown methods read it.
 */
package com.daldafen.launcher.iwbloader;

import android.app.Application;
import android.util.Log;

import com.alibaba.android.prefetchx.PFInitConfig;
import com.alibaba.android.prefetchx.PrefetchX;
import com.alibaba.android.prefetchx.core.data.PFMtop;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.prefetchx.PrefetchXMtopCallback;
import com.alibaba.icbu.iwb.element.module.IWBEventModule;
import com.alibaba.icbu.iwb.extension.IWB;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.weex.WXSDKEngine;

public class SupLoaderManager {
    private static final String TAG = "SupLoaderManager";

    private Application application;

    static {
        ReportUtil.by(1790718587);
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call. That creates
     * exactly one instance without explicit locking.
     */
    private static class SupLoaderManagerHolder{
        static {
            ReportUtil.by(-1378119263);
        }

        static final SupLoaderManager instance = new SupLoaderManager();
    }

    public static SupLoaderManager getInstance() {
        return SupLoaderManagerHolder.instance;
    }

    private SupLoaderManager(){

    }

    public void startInit(){
        launchInitTask();
    }

    public void initPrefetchX(){
        try {
            PFInitConfig pfInitConfig = new PFInitConfig.Builder().build();
            // PrefetchX is given CoreApiImpl's context, not the stored application field.
            PrefetchX.getInstance().init(CoreApiImpl.getInstance().getContext(), pfInitConfig);

            PrefetchX.getInstance().syncPrepare(6, 10L);

            // The callback is set after init and syncPrepare. Any exception in these steps is
            // swallowed, leaving PrefetchX partly set up without notice.
            PFMtop.getInstance().dataCallback = new PrefetchXMtopCallback();
        } catch (Exception e) {
        }
    }

    // 执行init初始化
    public void launchInitTask() {
        // Each call hands a fresh task to the runner, so calling startInit twice submits two
        // tasks.
        IWB.InitInstance.INSTANCE.runInitTaskAsync(new InitIWBTask());
    }

    public void register() {
        Log.e(TAG, "IWB start init");

        try {
            // The same name and class are also registered in InitIWBTask.registerPlugins. Here any
            // Throwable is caught and printed.
            WXSDKEngine.registerModule("iwb_event", IWBEventModule.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

}
