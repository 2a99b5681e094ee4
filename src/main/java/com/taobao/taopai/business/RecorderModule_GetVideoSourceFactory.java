/*
 * Supplies the VideoOutputExtension of the recorder page. Each get takes a Compositor from its
 * provider and passes it to RecorderModule.getVideoSource. The static getVideoSource does the same
 * for a caller that already holds a Compositor.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for RecorderModule.getVideoSource.
 */
public final class RecorderModule_GetVideoSourceFactory implements Factory<VideoOutputExtension> {

    private final Provider<Compositor> compositorProvider;

    public RecorderModule_GetVideoSourceFactory(Provider<Compositor> compositorProvider) {
        this.compositorProvider = compositorProvider;
    }

    @Override
    public VideoOutputExtension get() {
        return getVideoSource(compositorProvider.get());
    }

    public static RecorderModule_GetVideoSourceFactory create(Provider<Compositor> compositorProvider) {
        return new RecorderModule_GetVideoSourceFactory(compositorProvider);
    }

    public static VideoOutputExtension getVideoSource(Compositor compositor) {
        return RecorderModule.getVideoSource(compositor);
    }
}
