/*
 * Wires together the objects of the video recording screen. A Builder collects seven required
 * instances: activity, camera client, audio capture device, project, viewfinder top margin array,
 * compositor and media recorder. Its get() hands them to the private constructor, which keeps the
 * camera client and project for direct return and calls initialize to chain factory providers over
 * the rest. The accessors and inject then draw from those providers, so scoped objects such as the
 * clip manager, recorder model and filter manager are the same ones handed to
 * TPRecordVideoActivity's injected fields.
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
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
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

public final class DaggerRecorderComponent implements RecorderComponent {
  /**
   * Each provider field is assigned once in initialize. DoubleCheck-wrapped ones return one
   * memoized instance per component. The unwrapped ones (content cache, composition, video source,
   * template parser) build a new value on every get.
   */
  private Provider<View> getContentViewProvider;

  private Provider<View> getFilterPanelProvider;

  private Provider<BaseActivity> setActivityProvider;

  private Provider<Compositor> setCompositorProvider;

  private Provider<TaopaiParams> getParamsProvider;

  private Provider<Project> setProjectProvider;

  private Provider<File> getProjectDirProvider;

  private Provider<TPClipManager> tPClipManagerProvider;

  private Provider<DownloadableContentCache> getDownloadableContentCacheProvider;

  private Provider<DataService> dataServiceProvider;

  private Provider<FilterManager> newFilterManagerProvider;

  private Provider<AudioCaptureDevice> setAudioCaptureDeviceProvider;

  private Provider<int[]> setViewfinderMarginTopProvider;

  private Provider<DownloadableContentCatalog> getDownloadableContentCatalogProvider;

  private Provider<CompositionRecorder> setMediaRecorderProvider;

  private Provider<MusicPlayerManager> musicPlayerManagerProvider;

  private Provider<Composition0> getCompositionProvider;

  private Provider<VideoOutputExtension> getVideoSourceProvider;

  private Provider<RecorderModel> recorderModelProvider;

  private Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private Provider<BeautyFilterManager> beautyFilterManagerProvider;

  private Provider<RecordTemplateParser> recordTemplateParserProvider;

  private Provider<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> getTopicMediaActionCreatorProvider;

  /**
   * Providers are created in dependency order because each factory's create call captures the
   * Provider objects passed to it at that moment. Creating recorderModelProvider before
   * tPClipManagerProvider, for example, would hand the factory a null field. The camera client is
   * not wrapped here; callers get it only through the setCameraClient field.
   */
  private void initialize(final BaseActivity setActivityParam, final CameraClient getCameraClientParam, final AudioCaptureDevice setAudioCaptureDeviceParam, final Project setProjectParam, final int[] setViewfinderMarginTopParam, final Compositor setCompositorParam, final CompositionRecorder setMediaRecorderParam) {
    // InstanceFactory providers return the exact object they were given on every get.
    this.setActivityProvider = InstanceFactory.create(setActivityParam);
    // DoubleCheck memoizes with locking: the params are obtained from the activity on the first
    // get, and that same TaopaiParams is returned afterwards, even across threads.
    this.getParamsProvider = DoubleCheck.provider(BaseActivityModule_GetParamsFactory.create(setActivityProvider));
    this.setProjectProvider = InstanceFactory.create(setProjectParam);
    this.getProjectDirProvider = DoubleCheck.provider(RecorderModule_GetProjectDirFactory.create((Provider) setActivityProvider, setProjectProvider));
    this.tPClipManagerProvider = DoubleCheck.provider(TPClipManager_Factory.create(setProjectProvider));
    // Left unscoped, so each get calls the module method again. The filter manager and content
    // catalog below receive this provider, not a fixed instance.
    this.getDownloadableContentCacheProvider = BusinessModule_GetDownloadableContentCacheFactory.create((Provider) setActivityProvider);
    // SingleCheck caches the first DataService built but does not lock, so concurrent first calls
    // may each build one. This provider feeds the filter manager, the content catalog and the
    // topic action creator.
    this.dataServiceProvider = SingleCheck.provider(DataService_Factory.create());
    this.newFilterManagerProvider = DoubleCheck.provider(RecorderModule_NewFilterManagerFactory.create((Provider) setActivityProvider, getParamsProvider, getDownloadableContentCacheProvider, dataServiceProvider));
    this.setAudioCaptureDeviceProvider = InstanceFactory.create(setAudioCaptureDeviceParam);
    this.setViewfinderMarginTopProvider = InstanceFactory.create(setViewfinderMarginTopParam);
    this.getDownloadableContentCatalogProvider = DoubleCheck.provider(BusinessModule_GetDownloadableContentCatalogFactory.create((Provider) setActivityProvider, dataServiceProvider, getDownloadableContentCacheProvider, getParamsProvider));
    this.setMediaRecorderProvider = InstanceFactory.create(setMediaRecorderParam);
    this.musicPlayerManagerProvider = DoubleCheck.provider(MusicPlayerManager_Factory.create(setProjectProvider));
    this.setCompositorProvider = InstanceFactory.create(setCompositorParam);
    // Composition and video source are derived from the compositor again on each get rather than
    // cached.
    this.getCompositionProvider = RecorderModule_GetCompositionFactory.create(setCompositorProvider);
    this.getVideoSourceProvider = RecorderModule_GetVideoSourceFactory.create(setCompositorProvider);
    // The recorder model takes ten providers. Being DoubleCheck-scoped, it is built on first use
    // and then shared by the face template manager, the beauty filter manager, the recorder
    // binding and the accessors.
    this.recorderModelProvider = DoubleCheck.provider(RecorderModel_Factory.create(getParamsProvider, setAudioCaptureDeviceProvider, tPClipManagerProvider, setProjectProvider, setViewfinderMarginTopProvider, getDownloadableContentCatalogProvider, setMediaRecorderProvider, musicPlayerManagerProvider, getCompositionProvider, getVideoSourceProvider));
    this.getContentViewProvider = DoubleCheck.provider(ActivityModule_GetContentViewFactory.create((Provider) setActivityProvider));
    this.faceTemplateManagerProvider = DoubleCheck.provider(FaceTemplateManager_Factory.create((Provider) setActivityProvider, recorderModelProvider));
    // The filter panel is resolved from the memoized content view, so both refer to the same view
    // object.
    this.getFilterPanelProvider = DoubleCheck.provider(RecorderModule_GetFilterPanelFactory.create(getContentViewProvider));
    this.beautyFilterManagerProvider = DoubleCheck.provider(BeautyFilterManager_Factory.create(getFilterPanelProvider, getParamsProvider, recorderModelProvider, faceTemplateManagerProvider, newFilterManagerProvider));
    // Unscoped, so each get builds a new parser; it is passed to the topic action creator factory
    // below.
    this.recordTemplateParserProvider = RecordTemplateParser_Factory.create((Provider) setActivityProvider, getDownloadableContentCatalogProvider);
    // The creator function is cached by SingleCheck, so getTopicMediaActionFactory returns the
    // same function object after the first call, unless two first calls race.
    this.getTopicMediaActionCreatorProvider = SingleCheck.provider(RecorderModule_GetTopicMediaActionCreatorFactory.create(recordTemplateParserProvider, dataServiceProvider, getDownloadableContentCatalogProvider));
  }

  /**
   * Sets the activity's fields in a fixed order. The first get on a scoped provider also builds
   * whatever it depends on: recorderModelProvider.get() first creates the params, clip manager,
   * catalog and music manager if they do not exist yet. The binding is new for this call but wraps
   * the same model and clip manager injected just before it.
   */
  private TPRecordVideoActivity injectTPRecordVideoActivity(TPRecordVideoActivity instance) {
    TPRecordVideoActivity_MembersInjector.injectMClipManager(instance, tPClipManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectPasterMusicManager(instance, musicPlayerManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectModelRecorder(instance, recorderModelProvider.get());
    TPRecordVideoActivity_MembersInjector.injectBindingRecorder(instance, getRecorderBinding());
    TPRecordVideoActivity_MembersInjector.injectFaceTemplateManager(instance, faceTemplateManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectBeautyFilterManager(instance, beautyFilterManagerProvider.get());
    TPRecordVideoActivity_MembersInjector.injectFilterManger(instance, newFilterManagerProvider.get());
    return instance;
  }

  /**
   * Stored directly because the accessors return these instances without going through a provider.
   */
  private final CameraClient setCameraClient;

  private final Project setProject;

  /**
   * Reachable only through Builder.get, which has already checked every argument for null before
   * calling here.
   */
  private DaggerRecorderComponent(BaseActivity setActivityParam, CameraClient getCameraClientParam, AudioCaptureDevice setAudioCaptureDeviceParam, Project setProjectParam, int[] setViewfinderMarginTopParam, Compositor setCompositorParam, CompositionRecorder setMediaRecorderParam) {
    this.setCameraClient = getCameraClientParam;
    this.setProject = setProjectParam;
    initialize(setActivityParam, getCameraClientParam, setAudioCaptureDeviceParam, setProjectParam, setViewfinderMarginTopParam, setCompositorParam, setMediaRecorderParam);
  }

  public static RecorderComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Builds a new RecorderBinding on each call. Its content view, clip manager, model and params
   * come from memoized providers, so two bindings share those objects.
   */
  private RecorderBinding getRecorderBinding() {
    return new RecorderBinding(getContentViewProvider.get(), tPClipManagerProvider.get(), recorderModelProvider.get(), getParamsProvider.get());
  }

  @Override
  public CameraClient getCameraClient() {
    return setCameraClient;
  }

  @Override
  public TPClipManager getClipManager() {
    return tPClipManagerProvider.get();
  }

  @Override
  public FilterManager getFilterManager() {
    return newFilterManagerProvider.get();
  }

  @Override
  public RecorderModel getModel() {
    return recorderModelProvider.get();
  }

  @Override
  public MusicPlayerManager getMusicManager() {
    return musicPlayerManagerProvider.get();
  }

  @Override
  public TaopaiParams getParams() {
    return getParamsProvider.get();
  }

  @Override
  public Project getProject() {
    return setProject;
  }

  @Override
  public File getProjectDir() {
    return getProjectDirProvider.get();
  }

  @Override
  public Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionFactory() {
    return getTopicMediaActionCreatorProvider.get();
  }

  @Override
  public void inject(TPRecordVideoActivity inputActivity) {
    injectTPRecordVideoActivity(inputActivity);
  }

  /**
   * Every setter must be called before get. Setters reject null at once, while get reports any
   * setter that was never called.
   */
  public static final class Builder implements RecorderComponent.Builder {
    private BaseActivity setActivity;

    private CameraClient setCameraClient;

    private AudioCaptureDevice setAudioCaptureDevice;

    private Project setProject;

    private int[] setViewfinderMarginTop;

    private Compositor setCompositor;

    private CompositionRecorder setMediaRecorder;

    private Builder() {
    }

    @Override
    public RecorderComponent get() {
      Preconditions.checkBuilderRequirement(setActivity, BaseActivity.class);
      Preconditions.checkBuilderRequirement(setCameraClient, CameraClient.class);
      Preconditions.checkBuilderRequirement(setAudioCaptureDevice, AudioCaptureDevice.class);
      Preconditions.checkBuilderRequirement(setProject, Project.class);
      Preconditions.checkBuilderRequirement(setViewfinderMarginTop, int[].class);
      Preconditions.checkBuilderRequirement(setCompositor, Compositor.class);
      Preconditions.checkBuilderRequirement(setMediaRecorder, CompositionRecorder.class);
      // Each get builds a separate component, so scoped objects are not shared between two
      // components built from the same builder.
      return new DaggerRecorderComponent(setActivity, setCameraClient, setAudioCaptureDevice, setProject, setViewfinderMarginTop, setCompositor, setMediaRecorder);
    }

    @Override
    public Builder setActivity(BaseActivity setActivity) {
      // checkNotNull throws NullPointerException here, so a null fails at the call that passed it
      // rather than later at get.
      this.setActivity = Preconditions.checkNotNull(setActivity);
      return this;
    }

    @Override
    public Builder setCameraClient(CameraClient setCameraClient) {
      this.setCameraClient = Preconditions.checkNotNull(setCameraClient);
      return this;
    }

    @Override
    public Builder setAudioCaptureDevice(AudioCaptureDevice setAudioCaptureDevice) {
      this.setAudioCaptureDevice = Preconditions.checkNotNull(setAudioCaptureDevice);
      return this;
    }

    @Override
    public Builder setProject(Project setProject) {
      this.setProject = Preconditions.checkNotNull(setProject);
      return this;
    }

    @Override
    public Builder setViewfinderMarginTop(int[] setViewfinderMarginTop) {
      this.setViewfinderMarginTop = Preconditions.checkNotNull(setViewfinderMarginTop);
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
  }
}
