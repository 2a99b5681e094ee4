package com.alibaba.android.intl.teldrassil.base;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.alibaba.android.intl.teldrassil.base.inter.FlutterRouterResponse;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterParallels;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterView;
import com.alibaba.android.intl.teldrassil.base.inter.MethodChannelResult;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

/**
 * The Flutter module as other modules see it: Flutter pages as fragments, results of Flutter
 * pages, calls into Flutter and events sent to it.
 */
public abstract class FlutterInterface extends BaseInterface {

    private static FlutterInterface sInstance;

    /**
     * The module's implementation, or null when the app has none.
     */
    public static FlutterInterface getInstance() {
        if (sInstance == null) {
            sInstance = getInterfaceInstance(FlutterInterface.class);
        }
        return sInstance;
    }

    public abstract IFlutterFragment createFragment(String url);

    /**
     * The page on the named engine.
     */
    public abstract IFlutterFragment createFragment(String url, String engineId);

    /**
     * The page drawn on a surface view when useSurfaceView is set; by default as
     * {@link #createFragment(String)} draws it.
     */
    public IFlutterFragment createFragment(String url, boolean useSurfaceView) {
        return createFragment(url);
    }

    /**
     * A Flutter page as a plain view; not offered by default.
     */
    @Deprecated
    public IFlutterView createView(@NonNull Activity activity, @NonNull Lifecycle lifecycle, String url) {
        return null;
    }

    public abstract FlutterRouterResponse getFlutterRouterResponse(Intent data);

    public abstract void invokeFlutterMethod(@Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg);

    public abstract void invokeFlutterMethod(@Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg, MethodChannelResult callback);

    public abstract void invokeFlutterMethod(@Nullable String engineId, @Nullable String channelName, @NonNull String methodName, @Nullable Map<String, Object> arg, MethodChannelResult callback);

    public abstract void postFlutterEvent(String eventChannelName, Map<String, Object> eventParams);

    public abstract void postFlutterEvent2Common(String eventChannelName, Map<String, Object> eventParams);

    public abstract void postFlutterEvent2Engine(@NonNull String engineId, String eventChannelName, Map<String, Object> eventParams);

    public abstract void registerFlutterParallels(Class<? extends IFlutterParallels> clz);

    /**
     * The back key on the Flutter page on top; nothing by default.
     */
    public void onBackPressed() {
    }

    /**
     * The url of the video the Flutter player shows now; none by default.
     */
    public String getCurrentAliPlayerVideoUrl() {
        return null;
    }

    public void playCurrentAliPlayer() {
    }

    public void pauseAliPlayer(boolean isResume, Activity activity) {
    }
}
