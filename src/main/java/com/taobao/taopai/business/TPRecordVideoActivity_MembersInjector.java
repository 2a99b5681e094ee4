/*
 * Fills seven fields of TPRecordVideoActivity from Dagger providers. The constructor, or create,
 * keeps one Provider for each field. injectMembers then calls get on each provider in a fixed
 * order and writes each result straight into the matching non-private field of the activity. It
 * must run before the activity uses any of these fields. The static inject methods each set a
 * single field from a value the caller already holds, with no provider involved.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.record.RecorderBinding;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TPRecordVideoActivity_MembersInjector implements MembersInjector<TPRecordVideoActivity> {
  /**
   * Each provider is paired with the activity field of the same stem name. Whether get hands back
   * a shared or a fresh object depends on that provider's binding.
   */
  private final Provider<TPClipManager> mClipManagerProvider;

  private final Provider<MusicPlayerManager> pasterMusicManagerProvider;

  private final Provider<RecorderModel> modelRecorderProvider;

  private final Provider<RecorderBinding> bindingRecorderProvider;

  private final Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private final Provider<BeautyFilterManager> beautyFilterManagerProvider;

  private final Provider<FilterManager> filterMangerProvider;

  public TPRecordVideoActivity_MembersInjector(
      Provider<TPClipManager> mClipManagerProvider, 
      Provider<MusicPlayerManager> pasterMusicManagerProvider, 
      Provider<RecorderModel> modelRecorderProvider, 
      Provider<RecorderBinding> bindingRecorderProvider, 
      Provider<FaceTemplateManager> faceTemplateManagerProvider, 
      Provider<BeautyFilterManager> beautyFilterManagerProvider, 
      Provider<FilterManager> filterMangerProvider) {  
    this.mClipManagerProvider = mClipManagerProvider;
    this.pasterMusicManagerProvider = pasterMusicManagerProvider;
    this.modelRecorderProvider = modelRecorderProvider;
    this.bindingRecorderProvider = bindingRecorderProvider;
    this.faceTemplateManagerProvider = faceTemplateManagerProvider;
    this.beautyFilterManagerProvider = beautyFilterManagerProvider;
    this.filterMangerProvider = filterMangerProvider;
  }

  @Override
  public void injectMembers(TPRecordVideoActivity instance) {  
    // Each get may build its object on the spot, so this statement order is also the order in
    // which the seven objects are obtained.
    instance.mClipManager = mClipManagerProvider.get();
    instance.pasterMusicManager = pasterMusicManagerProvider.get();
    instance.modelRecorder = modelRecorderProvider.get();
    instance.bindingRecorder = bindingRecorderProvider.get();
    instance.faceTemplateManager = faceTemplateManagerProvider.get();
    instance.beautyFilterManager = beautyFilterManagerProvider.get();
    instance.filterManger = filterMangerProvider.get();
  }

  /**
   * Static entry point that does the same as the constructor and takes the arguments in the same
   * order.
   */
  public static MembersInjector<TPRecordVideoActivity> create(
      Provider<TPClipManager> mClipManagerProvider, 
      Provider<MusicPlayerManager> pasterMusicManagerProvider, 
      Provider<RecorderModel> modelRecorderProvider, 
      Provider<RecorderBinding> bindingRecorderProvider, 
      Provider<FaceTemplateManager> faceTemplateManagerProvider, 
      Provider<BeautyFilterManager> beautyFilterManagerProvider, 
      Provider<FilterManager> filterMangerProvider) {
    return new TPRecordVideoActivity_MembersInjector(
        mClipManagerProvider, 
        pasterMusicManagerProvider, 
        modelRecorderProvider, 
        bindingRecorderProvider, 
        faceTemplateManagerProvider, 
        beautyFilterManagerProvider, 
        filterMangerProvider);
  }

  /**
   * Sets one field directly, with no null check, so passing null leaves that field null.
   */
  public static void injectBeautyFilterManager(TPRecordVideoActivity instance, BeautyFilterManager beautyFilterManager) {
    instance.beautyFilterManager = beautyFilterManager;
  }

  /**
   * Same pattern as the other single-field setters: it skips the provider and overwrites only
   * bindingRecorder.
   */
  public static void injectBindingRecorder(TPRecordVideoActivity instance, RecorderBinding bindingRecorder) {
    instance.bindingRecorder = bindingRecorder;
  }

  public static void injectFaceTemplateManager(TPRecordVideoActivity instance, FaceTemplateManager faceTemplateManager) {
    instance.faceTemplateManager = faceTemplateManager;
  }

  public static void injectFilterManger(TPRecordVideoActivity instance, FilterManager filterManger) {
    instance.filterManger = filterManger;
  }

  /**
   * Overwrites only mClipManager; the other six fields keep their current values.
   */
  public static void injectMClipManager(TPRecordVideoActivity instance, TPClipManager mClipManager) {
    instance.mClipManager = mClipManager;
  }

  public static void injectModelRecorder(TPRecordVideoActivity instance, RecorderModel modelRecorder) {
    instance.modelRecorder = modelRecorder;
  }

  public static void injectPasterMusicManager(TPRecordVideoActivity instance, MusicPlayerManager pasterMusicManager) {
    instance.pasterMusicManager = pasterMusicManager;
  }
}
