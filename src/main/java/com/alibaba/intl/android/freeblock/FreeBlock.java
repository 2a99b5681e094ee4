package com.alibaba.intl.android.freeblock;

import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.intl.android.freeblock.config.ConfigCenter;
import com.alibaba.intl.android.freeblock.engine.FreeBlockEngine;
import com.alibaba.intl.android.freeblock.engine.core.EngineCore;
import com.alibaba.intl.android.freeblock.event.DxEventCenter;
import com.alibaba.intl.android.freeblock.imageloader.IFbImageLoader;
import com.alibaba.intl.android.freeblock.interceptor.DxClickInterceptor;
import com.alibaba.intl.android.freeblock.internal.FreeBlockImageLoader;
import com.alibaba.intl.android.freeblock.monitor.IFbMonitor;
import com.alibaba.intl.android.freeblock.util.FBLog;
import com.taobao.android.preview.DXPreviewUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * Entry point of the FreeBlock module.
 *
 * <pre>
 * How to use it:
 *
 * 1. FreeBlock.init (在application中进行)
 *     |-> Initialize engine core
 *     |-> Create default engine
 *
 * 2. Find FreeBlockEngine
 *     |-> FreeBlock.getViewEngineWithModule
 *
 * </pre>
 *
 */
public class FreeBlock {
    private static final String TAG = "FreeBlock";
    private static boolean isInited = false;
    private static Map<String, FreeBlockEngine> mEngines = new HashMap<String, FreeBlockEngine>();

    private FreeBlock() {
    }

    /**
     * Get the cached engine for the given module name, creating it if absent.
     *
     * @param context context
     */
    public static synchronized FreeBlockEngine getViewEngineWithModule(Context context, String pageName) {

        // The cache key is the module name alone, so later calls with the same name return the
        // first engine, built with the first caller's context.
        if (mEngines.containsKey(pageName)) {
            return mEngines.get(pageName);
        }
        FreeBlockEngine engine = new FreeBlockEngine(context, pageName);
        mEngines.put(pageName, engine);
        return engine;
    }

    public static synchronized void init(Context context) {
        // Repeated calls only log, so the context of the first call is the one kept.
        if (isInited) {
            FBLog.i(TAG, "FreeBlock SDK has been initialized.");
            return;
        }
        EngineCore.getInstance().init(context);
        FreeBlockEngine freeBlockEngine = new FreeBlockEngine(context,
                "fb_default");
        // Stored under the same key that getViewEngineWithModule uses, so asking for module
        // "fb_default" returns this default engine.
        mEngines.put("fb_default", freeBlockEngine);

        // register global cart event
        DxEventCenter.getInstance().registerGlobalEvent(context.getApplicationContext(),
                "alisourcing_trade_event_cart_updated");
        isInited = true;
        ConfigCenter.getInstance().setImageLoader(new FreeBlockImageLoader());
        ConfigCenter.getInstance().setMonitor(new IFbMonitor() {
            @Override
            public void track(String pageName, HashMap<String, String> params) {
                MonitorTrackInterface instance = MonitorTrackInterface.getInstance();
                // No monitor event is sent while no track interface instance exists.
                if (instance != null) {
                    instance.sendCustomEvent(pageName, new TrackMap(params));
                }
            }
        });
    }

    /**
     * Remove engine from the cache
     *
     * @param engine engine to remove
     */
    public static void removeEngine(FreeBlockEngine engine) {
        if (engine == null) {
            return;
        }
        String pageName = engine.getEngineModuleName();
        // Removal is by module name, so whatever engine is cached under that name is dropped;
        // engines with an empty name stay cached.
        if (!TextUtils.isEmpty(pageName) && mEngines.containsKey(pageName)) {
            mEngines.remove(pageName);
        }
    }

    /**
     * Add interceptor to Dx for click event
     *
     * @param interceptor Interceptor
     */
    public static void addInterceptor(DxClickInterceptor interceptor) {
        ConfigCenter.getInstance().addInterceptor(interceptor);
    }

    /**
     * get default global engine
     */
    public static FreeBlockEngine getCoreDefaultEngine() {
        // Returns null before init or after the default engine has been removed.
        return mEngines.get("fb_default");
    }

    /**
     * @param config freeblock 预览配置文件
     */
    public static void preview(Activity activity, String config) {
        DXPreviewUtil.showPreview(activity, config);
    }

    /******************** @deprecated Please DO NOT USE methods in list **********************/

    /**
     * Register image loader.
     *
     * @param imageLoader Image Loader
     * @deprecated A default image loader is set in init.
     */
    @Deprecated
    public static void registerImageLoader(IFbImageLoader imageLoader) {
        // A loader set before init is replaced when init runs.
        ConfigCenter.getInstance().setImageLoader(imageLoader);
    }

    /**
     * Register monitor.
     *
     * @param monitor fb monitor
     * @deprecated A default monitor is set in init.
     */
    @Deprecated
    public static void registerMonitor(IFbMonitor monitor) {
        // A monitor set before init is replaced when init runs.
        ConfigCenter.getInstance().setMonitor(monitor);
    }
}
