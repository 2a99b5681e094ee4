/*
 * Fills a RecorderModel's injected setters from two providers. injectMembers calls get on each
 * provider every time it runs, so a provider that hands out new objects gives each model its own.
 * The values go to setCompositor first and then to setVideoSource. The static inject methods call
 * one setter each with a value already resolved.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.stage.VideoOutputExtension;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for RecorderModel: the compositor, then the video source.
 */
public final class RecorderModel_MembersInjector implements MembersInjector<RecorderModel> {

    private final Provider<Composition0> compositorProvider;
    private final Provider<VideoOutputExtension> videoSourceProvider;

    public RecorderModel_MembersInjector(Provider<Composition0> compositorProvider,
            Provider<VideoOutputExtension> videoSourceProvider) {
        this.compositorProvider = compositorProvider;
        this.videoSourceProvider = videoSourceProvider;
    }

    public static MembersInjector<RecorderModel> create(Provider<Composition0> compositorProvider,
            Provider<VideoOutputExtension> videoSourceProvider) {
        return new RecorderModel_MembersInjector(compositorProvider, videoSourceProvider);
    }

    @Override
    public void injectMembers(RecorderModel instance) {
        // The compositor is set before the video source, so setVideoSource always runs on a model
        // that already has its compositor.
        injectSetCompositor(instance, compositorProvider.get());
        injectSetVideoSource(instance, videoSourceProvider.get());
    }

    public static void injectSetCompositor(RecorderModel instance, Composition0 compositor) {
        instance.setCompositor(compositor);
    }

    public static void injectSetVideoSource(RecorderModel instance, VideoOutputExtension videoSource) {
        instance.setVideoSource(videoSource);
    }
}
