/*
 * Connects the app's Flutter interface to the single FlutterBoost engine: it builds Flutter
 * fragments from URLs, turns activity result intents into router responses, forwards back presses,
 * and invokes Dart methods or posts events. Method invocations and events funnel into the
 * four-argument invokeFlutterMethod. That method fetches the engine, looks up the plugin class
 * registered for the channel name, falls back to DarkPortalPlugin, and adapts the caller's
 * callback. Engine-dependent methods return quietly when FlutterBoost has no engine, and none of
 * the engine id parameters selects an engine.
 */
package com.alibaba.android.intl.darnassus.impl;

import android.alibaba.cart.common.alisourcing_trade_common.AlisourcingTradeCommonPlugin;
import android.alibaba.im.common.alisourcing_im_common.AlisourcingImCommonPlugin;
import android.alibaba.support.performance.apm.ApmViewUtil;
import android.alibaba.support.util.ApplicationUtil;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.darkportal.DarkPortalPlugin;
import com.alibaba.android.darkportal.event.DpEventBusPlugin;
import com.alibaba.android.darkportal.inter.InvokeMethodHandler;
import com.alibaba.android.intl.darnassus.before.FlutterParallelsCenter;
import com.alibaba.android.intl.darnassus.utils.FlutterUtils;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterView;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.AscBoostFragment;

import io.flutter.embedding.android.ExportAliFlutterFragment;
import io.flutter.embedding.android.RenderMode;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlutterInterfaceImpl extends FlutterInterface {
    /**
     * Maps a channel name to the plugin class that sends its calls. A name with no entry yields a
     * null class, and the lookup then falls back to DarkPortalPlugin.
     */
    private static HashMap<String, Class<? extends InvokeMethodHandler>> invokeMethodHandlerMap = new HashMap<>();

    static {
        invokeMethodHandlerMap.put("dark_portal", DarkPortalPlugin.class);
        invokeMethodHandlerMap.put("alisourcing_im_common", AlisourcingImCommonPlugin.class);
        // Any Throwable while adding this entry, such as the class failing to resolve, only leaves
        // this channel out instead of failing the class's static initialization.
        try {
            invokeMethodHandlerMap.put("alisourcing_trade_common", AlisourcingTradeCommonPlugin.class);
        } catch (Throwable e) {

        }
    }

    @Override
    public IFlutterFragment createFragment(String url) {
        // The "0" engine id has no effect; the chain ends in the texture-mode fragment builder.
        return createFragment(url, "0");
    }

    @Override
    @Deprecated
    public IFlutterView createView(@NonNull Activity activity, @NonNull Lifecycle lifecycle, String url) {
        return null;
    }

    @Override
    public FlutterRouterResponse getFlutterRouterResponse(Intent data) {
        // Without extras the response is unsuccessful with a null map, not an empty one.
        if (data == null || data.getExtras() == null) {
            return new FlutterRouterResponse(false, null);
        }
        HashMap<String, Object> result = new HashMap<>();
        if (data.getExtras() != null) {
            Set<String> keySet = data.getExtras().keySet();
            for (String key : keySet) {
                // Top-level extras other than ActivityResult are copied first, then the nested
                // result map is merged over them. For extras {a:1, ActivityResult:{success:true,
                // result:{a:2}}} the response is success with {a:2}.
                if (!"ActivityResult".equals(key)) {
                    result.put(key, data.getExtras().get(key));
                }
            }
        }
        Map<String, Object> activityResultMap = (Map<String, Object>) data.getSerializableExtra("ActivityResult");
        boolean success = false;
        if (activityResultMap != null) {
            if (activityResultMap.get("result") instanceof Map) {
                result.putAll((Map<String, Object>) activityResultMap.get("result"));
            }
            // success stays false unless the nested entry is a Boolean, so a missing or
            // non-Boolean value reads as failure.
            if (activityResultMap.get("success") instanceof Boolean) {
                success = (Boolean) activityResultMap.get("success");
            }

        }
        return new FlutterRouterResponse(success, result);
    }

    @Override
    public void invokeFlutterMethod(@Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg) {
        invokeFlutterMethod(channelName, methodName, arg, null);
    }

    @Override
    public void onBackPressed() {
        FlutterEngine flutterEngine = FlutterBoost.instance().getEngine();
        if (flutterEngine == null) {
            return;
        }
        try {
            // Runtime exceptions from the plugin's back handling are passed to
            // ignoreRuntimeException rather than propagated to the activity.
            FlutterBoost.instance().getPlugin().onBackPressed();
        } catch (RuntimeException e) {
            ApplicationUtil.ignoreRuntimeException(e);
        }
    }

    @Override
    public void postFlutterEvent(String eventChannelName, Map<String, Object> eventParams) {
        // Sent with a null channel name, which has no map entry, so the call goes through the
        // DarkPortalPlugin fallback.
        invokeFlutterMethod(null, "event_post", DpEventBusPlugin.getInvokeFlutterParams(eventChannelName, eventParams));
    }

    @Override
    public void postFlutterEvent2Common(String eventChannelName, Map<String, Object> eventParams) {
        postFlutterEvent2Engine("0", eventChannelName, eventParams);
    }

    @Override
    public void postFlutterEvent2Engine(@NonNull String engineId, String eventChannelName, Map<String, Object> eventParams) {
        // engineId is not used to choose the engine; FlutterBoost's single engine is always the
        // one used.
        FlutterEngine flutterEngine = FlutterBoost.instance().getEngine();
        if (flutterEngine == null) {
            return;
        }
        DarkPortalPlugin darkPortalPlugin = (DarkPortalPlugin) flutterEngine.getPlugins().get(DarkPortalPlugin.class);
        if (darkPortalPlugin != null) {
            // This path skips the channel map and calls DarkPortalPlugin directly; if that plugin
            // is not registered, the event is dropped.
            invokeFlutterMethod(darkPortalPlugin, null, "event_post", DpEventBusPlugin.getInvokeFlutterParams(eventChannelName, eventParams), null);
        }
    }

    @Override
    public IFlutterFragment createFragment(String url, boolean useSurfaceView) {
        Uri uri = Uri.parse(url);
        Map params = FlutterUtils.getParams(uri);
        // This flag is added to the URL parameters passed to the Flutter page, alongside the
        // parameters parsed from the URL's query.
        params.put("__dp_asFragment", "true");
        ExportAliFlutterFragment fragment = (ExportAliFlutterFragment) new AscBoostFragment.CachedEngineFragmentBuilder(ExportAliFlutterFragment.class)
            .url(FlutterUtils.getFlutterUrl(uri))
            .urlParams(params)
            .renderMode(useSurfaceView ? RenderMode.surface : RenderMode.texture)
            .build();
        // Fragments built here are excluded from APM view data.
        ApmViewUtil.ignoreFragmentForApmData(fragment);
        return fragment;
    }
    @Override
    public IFlutterFragment createFragment(String url, String engineId) {
        // The engine id is ignored, and useSurfaceView is false, so the fragment always renders in
        // texture mode.
        return createFragment(url, false);
    }

    @Override
    public void registerFlutterParallels(Class<? extends IFlutterParallels> clz) {
        try {
            // Registration failures are printed and swallowed, so the caller gets no signal that a
            // registration failed.
            FlutterParallelsCenter.getInstance().register(clz);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void invokeFlutterMethod(@Nullable String engineId, @Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg, MethodChannelResult callback) {
        // The engine id is dropped; the call proceeds exactly as the version without it.
        invokeFlutterMethod(channelName, methodName, arg, callback);
    }

    @Override
    public void invokeFlutterMethod(@Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg, MethodChannelResult callback) {
        FlutterEngine flutterEngine = FlutterBoost.instance().getEngine();
        if (flutterEngine == null) {
            return;
        }
        // The raw cast lets the handler class serve as a plugin registry key. If the chosen plugin
        // does not implement InvokeMethodHandler, nothing is sent and the callback is never
        // called.
        Class<? extends InvokeMethodHandler> hander = invokeMethodHandlerMap.get(channelName);
        FlutterPlugin plugin = flutterEngine.getPlugins().get((Class<? extends FlutterPlugin>) (Class) hander);
        if (plugin == null) {
            plugin = flutterEngine.getPlugins().get(DarkPortalPlugin.class);
        }
        if (plugin instanceof InvokeMethodHandler) {
            invokeFlutterMethod((InvokeMethodHandler) plugin, channelName, methodName, arg, callback);
        }
    }

    private void invokeFlutterMethod(InvokeMethodHandler invokeMethodHandler, @Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg, MethodChannelResult callback) {
        // Each channel outcome is forwarded only when a callback was given; a null callback makes
        // the call fire-and-forget.
        invokeMethodHandler.invokeFlutterMethod(channelName, methodName, arg, new MethodChannel.Result() {
            @Override
            public void success(@Nullable Object result) {
                if (callback != null) {
                    callback.success(result);
                }
            }

            @Override
            public void error(String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
                if (callback != null) {
                    callback.error(errorCode, errorMessage, errorDetails);
                }
            }

            @Override
            public void notImplemented() {
                if (callback != null) {
                    callback.notImplemented();
                }
            }
        });
    }

    @Nullable
    @Override
    public String getCurrentAliPlayerVideoUrl() {
        // No player is tracked here, so the URL is always null and the play and pause methods do
        // nothing.
        return null;
    }

    @Override
    public void playCurrentAliPlayer() {

    }

    @Override
    public void pauseAliPlayer(boolean isResume, Activity activity) {

    }
}
