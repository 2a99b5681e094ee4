/*
 * Sets up the Weex runtime at startup. onLoad copies the constructor's agent string and URL flag
 * into the shared WeexContext, passes the Mtop app key to the engine as a custom option, then runs
 * init. init builds the AliWeex config from adapter objects, starts the SDK engine, registers
 * named modules and components, and queues crash-report loader startup on the Weex bridge manager.
 * The outcome is stored in WeexContext.hasWeexInitSuccess and returned to the caller.
 */
package com.alibaba.android.intl.weex;

import android.app.Application;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.android.intl.weex.extend.adapter.WeexHttpAdapter;
import com.alibaba.android.intl.weex.extend.adapter.WeexImageLoaderAdapter;
import com.alibaba.android.intl.weex.extend.component.div.WXMaterialDiv;
import com.alibaba.android.intl.weex.extend.component.parallax.WXParallax;
import com.alibaba.android.intl.weex.extend.component.tablayout.WXMaterialTabLayout;
import com.alibaba.android.intl.weex.extend.module.WXAttachmentModule;
import com.alibaba.android.intl.weex.extend.module.WXEventModule;
import com.alibaba.android.intl.weex.extend.module.WXI18nModule;
import com.alibaba.android.intl.weex.extend.module.WXPageInfoModule;
import com.alibaba.android.intl.weex.extend.module.WXShareModule;
import com.alibaba.android.intl.weex.extend.module.WXUserModule;
import com.alibaba.android.intl.weex.extend.module.WXUserTrackModule;
import com.alibaba.android.intl.weex.extend.module.WXWindvaneModule;
import com.alibaba.android.sourcingbase.BaseModule;
import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.intl.android.network.http.ssl.SSLBuilder;
import com.alibaba.motu.crashreportadapterLoader.AdapterLoader;
import com.alibaba.weex.plugin.gcanvas.GcanvasModule;
import com.alibaba.weex.plugin.gcanvas.WXGcanvasComponent;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponent;

public class WeexModule extends BaseModule {

    /**
     * The key under which the runtime's Mtop app key is handed to the Weex engine.
     */
    private static final String KEY_MTOP_APPKEY = "MTOPKEY";

    /**
     * Fixed at construction; it reaches WeexContext only when onLoad runs.
     */
    private final boolean supportAllUrlAsWeexUrl;

    private final String mWeexAgent;

    /**
     * Leaves the all-URL flag off; use the two-argument form to turn it on.
     */
    public WeexModule(String weexAgent) {
        this.supportAllUrlAsWeexUrl = false;
        mWeexAgent = weexAgent;
    }

    public WeexModule(String weexAgent, boolean supportAllUrlAsWeexUrl) {
        this.supportAllUrlAsWeexUrl = supportAllUrlAsWeexUrl;
        mWeexAgent = weexAgent;
    }

    /**
     * Static and needs no module instance; it only forwards the builder to the HTTP adapter.
     */
    public static void setSSLBuilder(SSLBuilder builder) {
        WeexHttpAdapter.setSSLBuilder(builder);
    }

    /**
     * Writes straight into the shared WeexContext rather than this module, and onLoad never
     * overwrites this field.
     */
    public void setSupportRemoteDebug(boolean supportRemoteDebug) {
        WeexContext.getsInstance().supportRemoteDebug = supportRemoteDebug;
    }

    @Override
    protected boolean onLoad(Application application, RuntimeContext runtimeContext) {
        // Catches Throwable, so errors as well as exceptions thrown anywhere in setup make onLoad
        // return false instead of propagating.
        try {
            // The context is filled before init runs, so code that reads it during engine startup
            // sees this module's values.
            WeexContext context = WeexContext.getsInstance();
            context.setSupportAllUrlAsWeexUrl(supportAllUrlAsWeexUrl);
            context.setWeexAgent(mWeexAgent);
            WXSDKEngine.addCustomOptions(KEY_MTOP_APPKEY, runtimeContext.getMtopAppkey());
            init(application);
            // Set only when init returns without throwing.
            WeexContext.hasWeexInitSuccess = true;
        } catch (Throwable e) {
            e.printStackTrace();
            WeexContext.hasWeexInitSuccess = false;
        }
        return WeexContext.hasWeexInitSuccess;
    }

    public static void init(final Application application) {
        AliWeex aliWeex = AliWeex.getInstance();
        // The share, user, event and page info classes serve here as adapter instances and are
        // also registered below as Weex module classes.
        final AliWeex.Config config = new AliWeex.Config.Builder()
            .setShareModuleAdapter(new WXShareModule())
            .setUserModuleAdapter(new WXUserModule())
            .setEventModuleAdapter(new WXEventModule())
            .setPageInfoModuleAdapter(new WXPageInfoModule())
            .setImgLoaderAdapter(new WeexImageLoaderAdapter())
            .setHttpAdapter(new WeexHttpAdapter())
            .build();

        // The config is applied first, then the engine is started, and only after that do the
        // registrations run.
        aliWeex.initWithConfig(application, config);
        AliWXSDKEngine.initSDKEngine();

        WXEnvironment.SETTING_FORCE_VERTICAL_SCREEN = false;
        // Weex Modules
        registerModule("event", WXEventModule.class);
        registerModule("windvane", WXWindvaneModule.class);
        registerModule("attachment", WXAttachmentModule.class);
        registerModule("pageInfo", WXPageInfoModule.class);
        registerModule("userTrack", WXUserTrackModule.class);
        registerModule("share", WXShareModule.class);
        registerModule("user", WXUserModule.class);
        registerModule("gcanvas", GcanvasModule.class);
        registerModule("i18n", WXI18nModule.class);
        // Weex Components
        registerComponent("gcanvas", WXGcanvasComponent.class);
        // Two tag names map to each class: tabheader and tab to the tab layout, and container and
        // div to the material div, so pages using either name get the same component.
        registerComponent("tabheader", WXMaterialTabLayout.class);
        registerComponent("tab", WXMaterialTabLayout.class);
        registerComponent("container", WXMaterialDiv.class);
        registerComponent("div", WXMaterialDiv.class);
        registerComponent("parallax", WXParallax.class);

        // Crash-report loader startup is queued on the bridge manager rather than run inline. The
        // application parameter is final so that this anonymous Runnable can capture it.
        WXBridgeManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                AdapterLoader.getInstance().loaderStart(application.getApplicationContext());
            }
        });
    }

    // =============================================================================================
    // ================================== Inner/Helper Methods =====================================
    // =============================================================================================

    public static void registerModule(String module, Class<? extends WXModule> clazz) {
        try {
            WXSDKEngine.registerModule(module, clazz);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void registerComponent(String component, Class<? extends WXComponent> clazz) {
        // Same handling as registerModule: a WXException is printed, not thrown.
        try {
            WXSDKEngine.registerComponent(component, clazz);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void registerDomObject(String type, Class<? extends WXDomObject> domObjectClass) {
        // Registers a DOM object class for a tag type and prints any WXException instead of
        // throwing it.
        try {
            WXSDKEngine.registerDomObject(type, domObjectClass);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    public static void registerWeexPerformanceMonitor() {
    }
}
