/*
 * Serves offline resources for one hybrid plugin and user, delegating to a
 * HybridAppResourceLoadController built and initialised in the constructor. The object registers
 * itself on MsgBus when created, so destroy must be called to unregister it and release the
 * controller. When a new-resource event for the same user and app key arrives, it asks the
 * controller to prepare resources again. Each loadResource call is also reported as a hit or miss
 * to an optional debug overlay.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.hybrid;

import android.content.ComponentCallbacks2;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;

import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugController;
import com.alibaba.icbu.alisupplier.bizbase.base.debug.DebugKey;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid.HybridAppResourceLoadController;
import com.alibaba.icbu.alisupplier.coreplugin.controller.hybrid.event.EventHasNewHybridAppResource;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

public class HybridAppContent {
    private static final String TAG = "HybridAppContent";
    private String pluginId;
    private String pluginAppKey;
    private String pluginAppSec;
    private long userId;
    HybridAppResourceLoadController hybridAppResourceLoadController;
    private DebugViewContent debugViewContent;

    public HybridAppContent(String appKey,String appSec,String pluginId,long userId) {
        this.hybridAppResourceLoadController = new HybridAppResourceLoadController();
        // Registers before init, so a matching new-resource event is already delivered while the
        // controller is set up.
        MsgBus.register(this);
        this.pluginId = pluginId;
        this.pluginAppKey = appKey;
        this.pluginAppSec = appSec;
        this.userId = userId;
        init();
    }

    public void destroy() {
        MsgBus.unregister(this);
        hideDebugView();
        hybridAppResourceLoadController.destroy();
    }


    public void onTrimMemory(int level) {
        // Clears the resource cache only on these two trim levels; other memory warnings keep it.
        if( ComponentCallbacks2.TRIM_MEMORY_COMPLETE == level || ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN == level){
            hybridAppResourceLoadController.clearResourceCache();
        }
    }

    public WebResourceResponse loadResource(String url){
        WebResourceResponse webResourceResponse = hybridAppResourceLoadController.loadResource(url);
        // A non-null response counts as a hit and null as a miss in the debug overlay.
        updateResHitInfo(null!=webResourceResponse,url);
        return webResourceResponse;
    }

    /**
     * The url argument is not used here; the answer comes from the controller's overall state, as
     * with getResourceVersion below.
     */
    public boolean hasResource(String url){
       return hybridAppResourceLoadController.getHasResources();
    }

    public String getResourceVersion(String url){
        return hybridAppResourceLoadController.getResVersion();
    }


    private void init() {
        this.hybridAppResourceLoadController.init(this.pluginAppKey, this.pluginAppSec, this.pluginId, this.userId);
    }

    public void onEventMainThread(EventHasNewHybridAppResource event) {
        // Events for other users or other app keys are ignored, so several instances can share the
        // bus.
        if (event.userId == this.userId && StringUtils.equals(this.pluginAppKey, event.appKey)) {
            log("onEventMainThread -- has new version " + event);
            submitPrepareTask();
        }
    }

    private void submitPrepareTask(){
        // Called with null, unlike any shown caller that passes a value.
        hybridAppResourceLoadController.prepareResource(null);
    }




    private void updateResHitInfo(final boolean hit, final String url) {
        if (null != debugViewContent) {
            debugViewContent.update(hit, url);
        }
    }



    /**
     * Reuses one DebugViewContent, whose show ignores repeat calls while its view is already
     * attached.
     */
    public void showDebugView(ViewGroup container) {
        if (null == debugViewContent) {
            debugViewContent = new DebugViewContent();
        }
        debugViewContent.show(container);
    }

    public void hideDebugView() {
        if (null != debugViewContent) {
            debugViewContent.hide();
            // Dropped so that the next showDebugView starts with fresh hit and miss counters.
            debugViewContent = null;
        }
    }

    private void log(String log) {
        // Logs only when the offline-resource debug switch is on.
        if (DebugController.isEnable(DebugKey.H5_OFFLINE_RESOURCE_LOG)) {
            LogUtil.d(TAG, log);
        }
    }
}
