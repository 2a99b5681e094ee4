/*
 * Declares the video preload operations that a media module registers through BaseInterface, and
 * getInstance returns that registered implementation.
 */
package com.alibaba.hermes.media.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class HermesMediaRouteInterface extends BaseInterface {

    public static HermesMediaRouteInterface getInstance() {
        return BaseInterface.getInterfaceInstance(HermesMediaRouteInterface.class);
    }

    public abstract void initPreCacheVideoMessage(Context context, String aliId);

    public abstract void preLoadByVideoId(@NonNull Context context, String videoId);

    public abstract void preLoadByVideoUrl(@NonNull Context context, String videoUrl);

    /**
     * Returns null unless a subclass overrides it, so callers must check the result before using
     * it.
     */
    public LiveWarmUpInterface initPreLoadVideo() {
        return null;
    }
}
