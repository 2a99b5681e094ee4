/*
 * Routes Weex user-tracking calls by process: each override checks AppContext.isPluginProcess on
 * every call. In the plugin process, events are built locally and sent through IpcTrackUtil.
 * Elsewhere, they go to the superclass, or for page entry to the IPC wrapper or the UT tracker.
 * Plugin-process page events use the simple class name of the instance's context as the page name,
 * so appear, disappear, utparam and skip calls from one page share the same key. Exposure helpers
 * in the plugin process swallow errors.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.weex;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alibaba.aliweex.adapter.module.WXUserTrackModule;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtil;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.track.Track;
import com.alibaba.icbu.iwb.extension.container.we.QAPWXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.component.WXComponent;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.exposure.ExposureUtils;
import com.ut.mini.exposure.TrackerFrameLayout;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：trace模块. <br>
 */
public class QNUserTrackModule extends WXUserTrackModule {

    @Override
    public void enter(String argPage, String url, Map<String, String> properties) {
        // The plugin process takes a separate path that records nothing for non-QAP instances.
        if (AppContext.getInstance().isPluginProcess()) {
            enter4Plugin(argPage, url, properties);
        } else {
            // QAP instances are tracked against their container's fragment; any other instance is
            // tracked against its Android context.
            if (mWXSDKInstance instanceof QAPWXSDKInstance) {
                Fragment fragment = ((QAPWXSDKInstance)mWXSDKInstance).getPageContext().getContainer().getFragment();
                IpcTrackUtilWrapper.updatePageName(fragment, argPage, "");
                IpcTrackUtilWrapper.updatePageProperties(fragment, properties);
                // An empty or null URL leaves the page URL untouched instead of parsing an empty
                // Uri.
                if (!TextUtils.isEmpty(url)) {
                    IpcTrackUtilWrapper.updatePageUrl(fragment, Uri.parse(url));
                }
            } else {
                UTAnalytics.getInstance().getDefaultTracker().updatePageName(mWXSDKInstance.getContext(), argPage);
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mWXSDKInstance.getContext(), properties);
                if (!TextUtils.isEmpty(url)) {
                    UTAnalytics.getInstance().getDefaultTracker().updatePageUrl(mWXSDKInstance.getContext(), Uri.parse(url));
                }
            }
        }
    }

    public void enter4Plugin(String pageName, String url, Map<String, String> properties) {
        // Only QAP instances carry a page context with a fragment, so other instances record no
        // page entry here.
        if (mWXSDKInstance instanceof QAPWXSDKInstance) {
            Fragment fragment = ((QAPWXSDKInstance) mWXSDKInstance).getPageContext().getContainer().getFragment();
            IpcTrackUtil.updatePageName(fragment, pageName, "");
            IpcTrackUtil.updatePageProperties(fragment, properties);
            if (!TextUtils.isEmpty(url)) {
                IpcTrackUtil.updatePageUrl(fragment, Uri.parse(url));
            }
        }
    }

    /**
     * 埋点统计，非点击上报打点接口
     */
    @Override
    @JSMethod
    public void customAdvance(String pageName, int eventId, String arg, String arg2, String arg3,
                              Map<String, String> properties) {
        if (AppContext.getInstance().isPluginProcess()) {
            // Builds the raw custom hit locally so the event can cross the process boundary as a
            // finished hit.
            IpcTrackUtil.send(new UTOriginalCustomHitBuilder(pageName, eventId, arg, arg2, arg3, properties).build());
        } else {
            super.customAdvance(pageName, eventId, arg, arg2, arg3, properties);
        }
    }

    @Override
    public void click(String argPage, String controlName, Map<String, String> properties) {
       if (AppContext.getInstance().isPluginProcess()) {
           // A click without a control name is dropped silently in the plugin process.
           if (!TextUtils.isEmpty(controlName)) {
                UTHitBuilders.UTControlHitBuilder builder;
                // The page name is optional; without it the hit is built from the control name
                // alone.
                if (!TextUtils.isEmpty(argPage)) {
                    builder = new UTHitBuilders.UTControlHitBuilder(argPage, controlName);
                } else {
                    builder = new UTHitBuilders.UTControlHitBuilder(controlName);
                }
                builder.setProperties(properties);
                IpcTrackUtil.send(builder.build());
            }
        } else {
            super.click(argPage, controlName, properties);
        }
    }

    @Override
    public void expose(String pageName, int id, String arg2, String arg3, String arg4, final Map<String, String> properties) {
        if (AppContext.getInstance().isPluginProcess()) {
            int exposureID = id;
            // Negative ids fall back to 2201; for example id -1 sends 2201, while id 0 or 5 is
            // kept.
            if (id < 0) {
                exposureID = 2201;
            }
            IpcTrackUtil.send((new UTOriginalCustomHitBuilder(pageName, exposureID, arg2, arg3, arg4, properties)).build());
        } else {
            super.expose(pageName, id, arg2, arg3, arg4, properties);
        }
    }

    @Override
    public void custom(String pageName, String arg, Map<String, String> properties) {
        if (AppContext.getInstance().isPluginProcess()) {
            // The arg string is the event name, and the page is set separately on the builder.
            UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(arg);
            builder.setEventPage(pageName);
            builder.setProperties(properties);
            IpcTrackUtil.send(builder.build());
        } else {
            super.custom(pageName, arg, properties);
        }
    }

    @Override
    public void updateNextProp(Map<String, String> properties) {
        if (AppContext.getInstance().isPluginProcess()) {
            Bundle b = new Bundle();
            // The cast requires properties to be a HashMap; any other Map type throws
            // ClassCastException.
            b.putSerializable("NextPageProperties", (HashMap<String, String>) properties);
            IpcTrackUtil.sendTrackData(Track.TrackApi.updatePage, b);
        } else {
            super.updateNextProp(properties);
        }
    }

    /**
     * 上报页面切换事件
     */
    @JSMethod
    @Override
    public void pageAppear() {
        if (AppContext.getInstance().isPluginProcess()) {
            // Uses the context's class name as the page key, matching what pageDisAppear sends for
            // the same page.
            String name = mWXSDKInstance.getContext().getClass().getSimpleName();
            IpcTrackUtil.pageAppearDonotSkip(name);
        } else {
            super.pageAppear();
        }
    }

    /**
     * 上报页面切换结束事件
     */
    @JSMethod
    @Override
    public void pageDisAppear() {
        if (AppContext.getInstance().isPluginProcess()) {
            String name = mWXSDKInstance.getContext().getClass().getSimpleName();
            IpcTrackUtil.pageDisAppear(name);
        } else {
            super.pageDisAppear();
        }
    }

    /**
     * 下一个页面的utparam 增加对utparam的支持能力
     */
    @JSMethod
    @Override
    public void updateNextPageUtparam(String utparam) {
        if (AppContext.getInstance().isPluginProcess()) {
            // Needs no page name; the value applies to whichever page opens next.
            IpcTrackUtil.updateNextPageUtparam(utparam);
        } else {
            super.updateNextPageUtparam(utparam);
        }
    }

    /**
     * 接口更新utparam 增加对utparam的支持能力
     */
    @JSMethod
    @Override
    public void updatePageUtparam(String utparam) {
        if (AppContext.getInstance().isPluginProcess()) {
            // Keyed by the same class-name page identity as pageAppear.
            String name = mWXSDKInstance.getContext().getClass().getSimpleName();
            IpcTrackUtil.updatePageUtparam(name, utparam);
        } else {
            super.updatePageUtparam(utparam);
        }
    }

    @Override
    @JSMethod
    public void skipPage() {
        if (AppContext.getInstance().isPluginProcess()) {
            String name = mWXSDKInstance.getContext().getClass().getSimpleName();
            IpcTrackUtil.skipPage(name);
        } else {
            super.skipPage();
        }
    }

     @Override
     @JSMethod
        public void setExposureView(String ref, String blockId, Map<String, String> data) {
            if (AppContext.getInstance().isPluginProcess()) {
                try {
                    // Resolves the script reference to a rendered component within this instance;
                    // an unknown ref returns without marking exposure.
                    WXComponent component = WXSDKManager.getInstance().getWXRenderManager().getWXComponent(mWXSDKInstance.getInstanceId(), ref);
                    if (component == null) {
                        return;
                    }
                    View view = component.getHostView();
                    ExposureUtils.setExposure(view, blockId, ref, data);
                } catch (Throwable t) {
                    // Any failure is swallowed, so script never sees an error from exposure setup.
                    ;
                }
            } else {
                super.setExposureView(ref, blockId, data);
            }
        }

        @Override
        @JSMethod
        public void refreshPageExposure() {
            if (AppContext.getInstance().isPluginProcess()) {
                try {
                    // Refreshes exposure for the whole page; errors are ignored like in
                    // setExposureView.
                    TrackerFrameLayout.refreshExposureData();
                } catch (Throwable t) {
                    ;
                }
            } else {
                super.refreshPageExposure();
            }
        }

    @Override
    @JSMethod
    public void refreshBlockExposureData(String blockName) {
        if (AppContext.getInstance().isPluginProcess()) {
            try {
                // Limits the refresh to the named block rather than the whole page.
                TrackerFrameLayout.refreshExposureData(blockName);
            } catch (Throwable t) {
                ;
            }
        } else {
            super.refreshBlockExposureData(blockName);
        }
    }

    @Override
    @JSMethod
    public void refreshExposureViewWithBlock(String blockId, String ref) {
        if (AppContext.getInstance().isPluginProcess()) {
            // Unlike the neighbouring exposure calls, this one has no try block, so any error
            // reaches the caller.
            TrackerFrameLayout.refreshExposureDataByViewId(blockId, ref);
        } else {
            super.refreshExposureViewWithBlock(blockId, ref);
        }
    }
}
