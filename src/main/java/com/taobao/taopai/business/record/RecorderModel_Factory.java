/*
 * A Dagger Factory that builds RecorderModel instances. It keeps one Provider per dependency.
 * get() pulls eight values for the constructor through newInstance, then pulls two more, the
 * compositor and the video source, and sets them on the new instance through
 * RecorderModel_MembersInjector. create() and newInstance() are the static entry points: the first
 * wraps providers, the second builds from plain values.
 */
package com.taobao.taopai.business.record;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecorderModel_Factory implements Factory<RecorderModel> {

    private final Provider<TaopaiParams> paramsProvider;

    private final Provider<AudioCaptureDevice> audioCaptureProvider;

    private final Provider<TPClipManager> clipManagerProvider;

    private final Provider<Project> projectProvider;

    /**
     * Supplies the ratio padding array that is passed unchanged to the RecorderModel constructor.
     */
    private final Provider<int[]> ratioPaddingProvider;

    private final Provider<DownloadableContentCatalog> catalogProvider;

    private final Provider<CompositionRecorder> recorderProvider;

    private final Provider<com.taobao.taopai.business.media.MusicPlayerManager> musicModuleProvider;
    /**
     * These two dependencies are not constructor arguments; get() injects them into the model
     * after it is built.
     */
    private final Provider<Composition0> compositorProvider;
    private final Provider<VideoOutputExtension> videoSourceProvider;

    public RecorderModel_Factory(Provider<TaopaiParams> paramsProvider,
            Provider<AudioCaptureDevice> audioCaptureProvider,
            Provider<TPClipManager> clipManagerProvider,
            Provider<Project> projectProvider,
            Provider<int[]> ratioPaddingProvider,
            Provider<DownloadableContentCatalog> catalogProvider,
            Provider<CompositionRecorder> recorderProvider,
            Provider<com.taobao.taopai.business.media.MusicPlayerManager> musicPlayerManagerProvider,
            Provider<Composition0> compositorProvider,
            Provider<VideoOutputExtension> videoSourceProvider) {
        this.paramsProvider = paramsProvider;
        this.audioCaptureProvider = audioCaptureProvider;
        this.clipManagerProvider = clipManagerProvider;
        this.projectProvider = projectProvider;
        this.ratioPaddingProvider = ratioPaddingProvider;
        this.catalogProvider = catalogProvider;
        this.recorderProvider = recorderProvider;
        this.musicModuleProvider = musicPlayerManagerProvider;
        this.compositorProvider = compositorProvider;
        this.videoSourceProvider = videoSourceProvider;
    }

    /**
     * Each call builds a new RecorderModel and calls every provider's get() once, so scoping is
     * decided by the providers themselves.
     */
    @Override
    public RecorderModel get() {
        RecorderModel instance = newInstance(
                paramsProvider.get(),
                audioCaptureProvider.get(),
                clipManagerProvider.get(),
                projectProvider.get(),
                ratioPaddingProvider.get(),
                catalogProvider.get(),
                recorderProvider.get(),
                musicModuleProvider.get());
        // Member injection runs after the constructor returns, so RecorderModel's constructor
        // cannot rely on the compositor or the video source being set yet; the compositor is
        // injected before the video source.
        RecorderModel_MembersInjector.injectSetCompositor(instance, compositorProvider.get());

        RecorderModel_MembersInjector.injectSetVideoSource(instance, videoSourceProvider.get());
        return instance;
    }

    /**
     * Parameter order matches the constructor, including the compositor and video-source providers
     * in the last two positions.
     */
    public static RecorderModel_Factory create(Provider<TaopaiParams> paramsProvider,
            Provider<AudioCaptureDevice> audioCaptureProvider,
            Provider<TPClipManager> clipManagerProvider,
            Provider<Project> projectProvider,
            Provider<int[]> ratioPaddingProvider,
            Provider<DownloadableContentCatalog> catalogProvider,
            Provider<CompositionRecorder> recorderProvider,
            Provider<MusicPlayerManager> musicModuleProvider,
            Provider<Composition0> compositorProvider
            , Provider<VideoOutputExtension> videoSourceProvider) {
        return new RecorderModel_Factory(paramsProvider, audioCaptureProvider,
                clipManagerProvider, projectProvider, ratioPaddingProvider, catalogProvider,
                recorderProvider, musicModuleProvider, compositorProvider, videoSourceProvider);
    }

    /**
     * Builds through the constructor only and skips member injection, so a caller using it
     * directly must set the compositor and video source itself. Despite their names, the
     * parameters are plain values, not providers.
     */
    public static RecorderModel newInstance(TaopaiParams paramsProvider,
            AudioCaptureDevice audioCaptureProvider,
            TPClipManager clipManagerProvider,
            Project projectProvider,
            int[] ratioPaddingProvider,
            DownloadableContentCatalog catalogProvider,
            CompositionRecorder recorderProvider,
            com.taobao.taopai.business.media.MusicPlayerManager musicModuleProvider) {
        return new RecorderModel(paramsProvider, audioCaptureProvider, clipManagerProvider,
                projectProvider, ratioPaddingProvider, catalogProvider, recorderProvider,
                musicModuleProvider);
    }
}
