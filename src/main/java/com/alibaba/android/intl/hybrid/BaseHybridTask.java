package com.alibaba.android.intl.hybrid;

import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.app.Application;
import android.webkit.WebView;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;

/**
 * Startup task of the hybrid (web page) container. The app hands it its pages, plugin, url
 * interceptors and default title bar, which go to HybridFacade; run() leaves the web component
 * set-up to HybridFacade, which does it once, on the first page or web view that needs it.
 */
public class BaseHybridTask {

    private Class<?> hybridActivityClazz;
    private Class<?> singleHybridActivityClazz;
    private Class<?> transparentHybridActivityClazz;

    public void setHybridActivityClazz(Class<?> clazz) {
        this.hybridActivityClazz = clazz;
    }

    public void setSingleHybridActivityClazz(Class<?> clazz) {
        this.singleHybridActivityClazz = clazz;
    }

    public void setTransparentHybridActivityClazz(Class<?> clazz) {
        this.transparentHybridActivityClazz = clazz;
    }

    public void setAliPlugin(AliPlugin aliPlugin) {
        HybridFacade.getInstance().setAliPlugin(aliPlugin);
    }

    public void registerUrlInterceptor(HybridFacade.UrlInterceptor interceptor) {
        HybridFacade.getInstance().registerUrlInterceptor(interceptor);
    }

    public void setDefaultHybridTitleBar(HybridTitleBar titleBar) {
        HybridFacade.getInstance().setDefaultHybridTitleBar(titleBar);
    }

    /**
     * Sets up the web component: in a debug build, web pages can be inspected from a desktop
     * browser.
     */
    public void initHybridComponent(Application context, RuntimeContext runtimeContext) {
        if (runtimeContext != null && runtimeContext.isDebug()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void run() {
        HybridFacade.getInstance().setHybridComponentInitializer(new Runnable() {
            @Override
            public void run() {
                SourcingBase base = SourcingBase.getInstance();
                initHybridComponent(base.getApplicationContext(), base.getRuntimeContext());
            }
        });
    }
}
