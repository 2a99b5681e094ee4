/*
 * Builds the recorder's object graph with Dagger. The Builder collects eight required inputs and
 * checks that each one is present. The constructor stores two of them directly and wires
 * everything into providers in initialize. Many providers are wrapped in DoubleCheck, so each
 * component instance creates at most one object for those bindings. That is why the clip manager,
 * model and managers injected into either recording activity are the same ones the getter methods
 * return. Objects are built lazily, the first time an injection or getter calls a provider's get.
 */
package com.taobao.taopai.business;

import android.view.View;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.BeautyFilterManager_Factory;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager_Factory;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.media.MusicPlayerManager_Factory;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.RecordTemplateParser_Factory;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.RecorderModel_Factory;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.DataService_Factory;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPClipManager_Factory;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.social.viewbinding.RecordBinding;
import com.taobao.taopai.social.viewbinding.RecordBinding_Factory;
import com.taobao.taopai.social.viewbinding.RecordBusinessBinding;
import com.taobao.taopai.social.viewbinding.RecordBusinessBinding_Factory;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.tixel.api.android.camera.CameraClient;
import com.taobao.tixel.api.android.media.AudioCaptureDevice;
import com.taobao.tixel.api.function.Function;
import com.taobao.tixel.api.media.CompositionRecorder;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.io.File;

import javax.inject.Provider;

/**
 * One instance is meant to serve one recording screen, since the activity, project and camera
 * client are fixed when the component is built.
 */
public final class DaggerRecorderComponent2 implements RecorderComponent2 {
    private Provider<BeautyFilterManager> beautyFilterManagerProvider;
    private Provider<DataService> dataServiceProvider;
    private Provider<FaceTemplateManager> faceTemplateManagerProvider;
    /**
     * Unscoped, so each get asks the compositor again rather than reusing an earlier result.
     */
    private Provider<Composition0> getCompositionProvider;
    private Provider<View> getContentViewProvider;
    /**
     * Unscoped at this level, so every get calls the module method again; the filter manager and
     * catalog each hold whatever they received when they were first built.
     */
    private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;
    private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;
    private Provider<View> getFilterPanelProvider;
    private Provider<TaopaiParams> getParamsProvider;
    private Provider<File> getProjectDirProvider;
    private Provider<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> getTopicMediaActionCreatorProvider;
    private Provider<VideoOutputExtension> getVideoSourceProvider;
    private Provider<MusicPlayerManager> musicPlayerManagerProvider;
    private Provider<FilterManager> newFilterManagerProvider;
    private Provider<RecordBinding> recordBindingProvider;
    private Provider<RecordBusinessBinding> recordBusinessBindingProvider;
    private Provider<RecordTemplateParser> recordTemplateParserProvider;
    private Provider<RecorderModel> recorderModelProvider;
    private Provider<BaseActivity> setActivityProvider;
    private Provider<AudioCaptureDevice> setAudioCaptureDeviceProvider;
    /**
     * Kept as a plain field because getCameraClient returns it directly rather than through
     * setCameraClientProvider.
     */
    private final CameraClient setCameraClient;
    private Provider<CameraClient> setCameraClientProvider;
    private Provider<Compositor> setCompositorProvider;
    private Provider<CompositionRecorder> setMediaRecorderProvider;
    /**
     * Returned directly by getProject; it is the same object that setProjectProvider hands to the
     * factories.
     */
    private final Project setProject;
    private Provider<Project> setProjectProvider;
    private Provider<RecordActionCallback> setRecordActionCallbackProvider;
    /**
     * The array reference is passed through as is, so whoever holds it sees the same array the
     * caller supplied.
     */
    private Provider<int[]> setViewfinderMarginTopProvider;
    private Provider<TPClipManager> tPClipManagerProvider;

    /**
     * Each fluent setter rejects null immediately through checkNotNull, while get() reports any
     * setter that was never called.
     */
    public static final class Builder implements RecorderComponent2.Builder {
        private BaseActivity setActivity;
        private AudioCaptureDevice setAudioCaptureDevice;
        private CameraClient setCameraClient;
        private Compositor setCompositor;
        private CompositionRecorder setMediaRecorder;
        private Project setProject;
        private RecordActionCallback setRecordActionCallback;
        private int[] setViewfinderMarginTop;

        private Builder() {
        }

        @Override
        public Builder setActivity(BaseActivity setActivity) {
            this.setActivity = Preconditions.checkNotNull(setActivity);
            return this;
        }

        @Override
        public Builder setAudioCaptureDevice(AudioCaptureDevice setAudioCaptureDevice) {
            this.setAudioCaptureDevice = Preconditions.checkNotNull(setAudioCaptureDevice);
            return this;
        }

        @Override
        public Builder setCameraClient(CameraClient setCameraClient) {
            this.setCameraClient = Preconditions.checkNotNull(setCameraClient);
            return this;
        }

        @Override
        public Builder setCompositor(Compositor setCompositor) {
            this.setCompositor = Preconditions.checkNotNull(setCompositor);
            return this;
        }

        @Override
        public Builder setMediaRecorder(CompositionRecorder setMediaRecorder) {
            this.setMediaRecorder = Preconditions.checkNotNull(setMediaRecorder);
            return this;
        }

        @Override
        public Builder setProject(Project setProject) {
            this.setProject = Preconditions.checkNotNull(setProject);
            return this;
        }

        @Override
        public Builder setRecordActionCallback(RecordActionCallback setRecordActionCallback) {
            this.setRecordActionCallback = Preconditions.checkNotNull(setRecordActionCallback);
            return this;
        }

        @Override
        public Builder setViewfinderMarginTop(int[] setViewfinderMarginTop) {
            this.setViewfinderMarginTop = Preconditions.checkNotNull(setViewfinderMarginTop);
            return this;
        }

        /**
         * Checks all eight inputs in a fixed order, so the first missing one in that order is the
         * one reported. Dagger's checkBuilderRequirement throws IllegalStateException naming that
         * class.
         */
        @Override
        public RecorderComponent2 get() {
            Preconditions.checkBuilderRequirement(this.setActivity, BaseActivity.class);
            Preconditions.checkBuilderRequirement(this.setCameraClient, CameraClient.class);
            Preconditions.checkBuilderRequirement(this.setAudioCaptureDevice, AudioCaptureDevice.class);
            Preconditions.checkBuilderRequirement(this.setProject, Project.class);
            Preconditions.checkBuilderRequirement(this.setViewfinderMarginTop, int[].class);
            Preconditions.checkBuilderRequirement(this.setCompositor, Compositor.class);
            Preconditions.checkBuilderRequirement(this.setMediaRecorder, CompositionRecorder.class);
            Preconditions.checkBuilderRequirement(this.setRecordActionCallback, RecordActionCallback.class);
            return new DaggerRecorderComponent2(this.setActivity, this.setCameraClient, this.setAudioCaptureDevice, this.setProject, this.setViewfinderMarginTop, this.setCompositor, this.setMediaRecorder, this.setRecordActionCallback);
        }
    }

    /**
     * Order matters here: each factory captures the Provider references passed to it at create
     * time. A field read before it is assigned would hand null to that factory. For example,
     * recorderModelProvider is created only after the clip manager, catalog, music manager,
     * composition and video source providers it needs.
     */
    private void initialize(BaseActivity setActivity2, CameraClient setCameraClient2, AudioCaptureDevice setAudioCaptureDevice2, Project setProject2, int[] setViewfinderMarginTop2, Compositor setCompositor2, CompositionRecorder setMediaRecorder2, RecordActionCallback setRecordActionCallback2) {
        // InstanceFactory lets the supplied activity be passed wherever a Provider is expected;
        // its get always returns that same activity.
        this.setActivityProvider = InstanceFactory.create(setActivity2);
        // The params come from the activity; DoubleCheck caches them after the first get, so later
        // changes to the activity's params are not picked up.
        this.getParamsProvider = DoubleCheck.provider(BaseActivityModule_GetParamsFactory.create(this.setActivityProvider));
        this.setProjectProvider = InstanceFactory.create(setProject2);
        // The raw Provider cast lets the BaseActivity provider stand in where a Context provider
        // is required, as in RecorderModule.getProjectDir(Context, Project).
        this.getProjectDirProvider = DoubleCheck.provider(RecorderModule_GetProjectDirFactory.create((Provider) this.setActivityProvider, this.setProjectProvider));
        this.tPClipManagerProvider = DoubleCheck.provider(TPClipManager_Factory.create(this.setProjectProvider));
        this.getDownloadableContentCacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) this.setActivityProvider);
        // SingleCheck caches the first result without DoubleCheck's locking, so concurrent first
        // calls may each build a DataService.
        this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
        // Shared filter manager: the same cached instance goes to the beauty filter manager, the
        // business binding, getFilterManager and TPRecordVideoActivity.
        this.newFilterManagerProvider = DoubleCheck.provider(RecorderModule_NewFilterManagerFactory.create((Provider) this.setActivityProvider, this.getParamsProvider, this.getDownloadableContentCacheProvider, this.dataServiceProvider));
        this.setAudioCaptureDeviceProvider = InstanceFactory.create(setAudioCaptureDevice2);
        this.setViewfinderMarginTopProvider = InstanceFactory.create(setViewfinderMarginTop2);
        this.getDownloadableContentCatalogProvider = DoubleCheck.provider(BusinessModule_GetDownloadableContentCatalogFactory.create((Provider) this.setActivityProvider, this.dataServiceProvider, this.getDownloadableContentCacheProvider, this.getParamsProvider));
        this.setMediaRecorderProvider = InstanceFactory.create(setMediaRecorder2);
        this.musicPlayerManagerProvider = DoubleCheck.provider(MusicPlayerManager_Factory.create(this.setProjectProvider));
        this.setCompositorProvider = InstanceFactory.create(setCompositor2);
        this.getCompositionProvider = RecorderModule_GetCompositionFactory.create(this.setCompositorProvider);
        this.getVideoSourceProvider = RecorderModule_GetVideoSourceFactory.create(this.setCompositorProvider);
        // Takes ten providers. As a DoubleCheck binding, it yields the single RecorderModel that
        // the activities, face template manager, beauty filter manager and both bindings share.
        this.recorderModelProvider = DoubleCheck.provider(RecorderModel_Factory.create(this.getParamsProvider, this.setAudioCaptureDeviceProvider, this.tPClipManagerProvider, this.setProjectProvider, this.setViewfinderMarginTopProvider, this.getDownloadableContentCatalogProvider, this.setMediaRecorderProvider, this.musicPlayerManagerProvider, this.getCompositionProvider, this.getVideoSourceProvider));
        this.getContentViewProvider = DoubleCheck.provider(ActivityModule_GetContentViewFactory.create((Provider) this.setActivityProvider));
        // Resolved once by looking up the filter pane id inside the cached content view, so the
        // lookup happens at the first request and is not repeated.
        this.getFilterPanelProvider = DoubleCheck.provider(RecorderModule_GetFilterPanelFactory.create(this.getContentViewProvider));
        this.faceTemplateManagerProvider = DoubleCheck.provider(FaceTemplateManager_Factory.create((Provider) this.setActivityProvider, this.recorderModelProvider));
        this.beautyFilterManagerProvider = DoubleCheck.provider(BeautyFilterManager_Factory.create(this.getFilterPanelProvider, this.getParamsProvider, this.recorderModelProvider, this.faceTemplateManagerProvider, this.newFilterManagerProvider));
        // Left unscoped and handed on as a Provider, so each TopicMediaAction can obtain parsers
        // as it needs them instead of sharing one.
        this.recordTemplateParserProvider = RecordTemplateParser_Factory.create((Provider) this.setActivityProvider, this.getDownloadableContentCatalogProvider);
        // SingleCheck here matches the @Reusable annotation on the module method.
        this.getTopicMediaActionCreatorProvider = SingleCheck.provider(RecorderModule_GetTopicMediaActionCreatorFactory.create(this.recordTemplateParserProvider, this.dataServiceProvider, this.getDownloadableContentCatalogProvider));
        this.setCameraClientProvider = InstanceFactory.create(setCameraClient2);
        this.setRecordActionCallbackProvider = InstanceFactory.create(setRecordActionCallback2);
        // Must be created before recordBindingProvider on the next line, which takes it as an
        // input.
        this.recordBusinessBindingProvider = DoubleCheck.provider(RecordBusinessBinding_Factory.create(this.getContentViewProvider, this.getParamsProvider, this.setProjectProvider, this.recorderModelProvider, this.setCameraClientProvider, this.setRecordActionCallbackProvider, this.newFilterManagerProvider, this.faceTemplateManagerProvider, this.beautyFilterManagerProvider));
        this.recordBindingProvider = DoubleCheck.provider(RecordBinding_Factory.create(this.getContentViewProvider, this.getParamsProvider, this.recorderModelProvider, this.tPClipManagerProvider, this.setCameraClientProvider, this.setRecordActionCallbackProvider, this.recordBusinessBindingProvider));
    }

    /**
     * Fills the activity's four injected fields. Because these providers cache, the values are the
     * same objects the component's getters return.
     */
    private SocialRecordVideoActivityV2 injectSocialRecordVideoActivityV2(SocialRecordVideoActivityV2 instance) {
        SocialRecordVideoActivityV2_MembersInjector.injectMClipManager(instance, this.tPClipManagerProvider.get());
        SocialRecordVideoActivityV2_MembersInjector.injectMMusicManager(instance, this.musicPlayerManagerProvider.get());
        SocialRecordVideoActivityV2_MembersInjector.injectModelRecorder(instance, this.recorderModelProvider.get());
        SocialRecordVideoActivityV2_MembersInjector.injectMRecordBinding(instance, this.recordBindingProvider.get());
        return instance;
    }

    /**
     * Fills seven fields. The recorder binding is built fresh by getRecorderBinding, while every
     * other value comes from a cached provider.
     */
    private TPRecordVideoActivity injectTPRecordVideoActivity(TPRecordVideoActivity instance) {
        TPRecordVideoActivity_MembersInjector.injectMClipManager(instance, this.tPClipManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectPasterMusicManager(instance, this.musicPlayerManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectModelRecorder(instance, this.recorderModelProvider.get());
        TPRecordVideoActivity_MembersInjector.injectBindingRecorder(instance, getRecorderBinding());
        TPRecordVideoActivity_MembersInjector.injectFaceTemplateManager(instance, this.faceTemplateManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectBeautyFilterManager(instance, this.beautyFilterManagerProvider.get());
        TPRecordVideoActivity_MembersInjector.injectFilterManger(instance, this.newFilterManagerProvider.get());
        return instance;
    }

    /**
     * The two fields are assigned before initialize runs, so the getters for project and camera
     * client return those exact objects.
     */
    private DaggerRecorderComponent2(BaseActivity setActivity2, CameraClient setCameraClient2, AudioCaptureDevice setAudioCaptureDevice2, Project setProject2, int[] setViewfinderMarginTop2, Compositor setCompositor2, CompositionRecorder setMediaRecorder2, RecordActionCallback setRecordActionCallback2) {
        this.setCameraClient = setCameraClient2;
        this.setProject = setProject2;
        initialize(setActivity2, setCameraClient2, setAudioCaptureDevice2, setProject2, setViewfinderMarginTop2, setCompositor2, setMediaRecorder2, setRecordActionCallback2);
    }

    @Override
    public void inject(SocialRecordVideoActivityV2 activity) {
        injectSocialRecordVideoActivityV2(activity);
    }

    @Override
    public void inject(TPRecordVideoActivity activity) {
        injectTPRecordVideoActivity(activity);
    }

    public static RecorderComponent2.Builder builder() {
        return new Builder();
    }

    /**
     * Not cached: every call constructs a new RecorderBinding, but always from the shared content
     * view, clip manager, model and params.
     */
    private RecorderBinding getRecorderBinding() {
        return new RecorderBinding(this.getContentViewProvider.get(), this.tPClipManagerProvider.get(), this.recorderModelProvider.get(), this.getParamsProvider.get());
    }

    @Override
    public TaopaiParams getParams() {
        return this.getParamsProvider.get();
    }

    @Override
    public Project getProject() {
        return this.setProject;
    }

    @Override
    public CameraClient getCameraClient() {
        return this.setCameraClient;
    }

    @Override
    public TPClipManager getClipManager() {
        return this.tPClipManagerProvider.get();
    }

    @Override
    public File getProjectDir() {
        return this.getProjectDirProvider.get();
    }

    @Override
    public MusicPlayerManager getMusicManager() {
        return this.musicPlayerManagerProvider.get();
    }

    @Override
    public FilterManager getFilterManager() {
        return this.newFilterManagerProvider.get();
    }

    @Override
    public RecorderModel getModel() {
        return this.recorderModelProvider.get();
    }

    /**
     * The returned function builds a new TopicMediaAction for each callback it is applied to; the
     * function itself is cached by SingleCheck.
     */
    @Override
    public Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory() {
        return this.getTopicMediaActionCreatorProvider.get();
    }
}
