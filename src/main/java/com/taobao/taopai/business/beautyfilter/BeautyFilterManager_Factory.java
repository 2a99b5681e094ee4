/*
 * Creates BeautyFilterManager for Dagger by keeping one provider for each constructor argument.
 * Each get call fetches all five values and builds a new manager. Every manager sets its own click
 * listener on the view it receives, so a later manager on the same view replaces the earlier one's
 * listener. newInstance does the same with values already in hand.
 */
package com.taobao.taopai.business.beautyfilter;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BeautyFilterManager_Factory implements Factory<BeautyFilterManager> {
  private final Provider<View> paneProvider;

  private final Provider<TaopaiParams> paramsProvider;

  private final Provider<RecorderModel> modelProvider;

  private final Provider<FaceTemplateManager> faceTemplateManagerProvider;

  private final Provider<FilterManager> filterManagerProvider;

  public BeautyFilterManager_Factory(
      Provider<View> paneProvider, 
      Provider<TaopaiParams> paramsProvider, 
      Provider<RecorderModel> modelProvider, 
      Provider<FaceTemplateManager> faceTemplateManagerProvider, 
      Provider<FilterManager> filterManagerProvider) {  
    this.paneProvider = paneProvider;
    this.paramsProvider = paramsProvider;
    this.modelProvider = modelProvider;
    this.faceTemplateManagerProvider = faceTemplateManagerProvider;
    this.filterManagerProvider = filterManagerProvider;
  }

  @Override
  public BeautyFilterManager get() {  
    // Fetches the values in constructor parameter order: pane, params, model, face template
    // manager, filter manager.
    return new BeautyFilterManager(
        paneProvider.get(), 
        paramsProvider.get(), 
        modelProvider.get(), 
        faceTemplateManagerProvider.get(), 
        filterManagerProvider.get());
  }

  /**
   * Static entry point that does the same as the constructor and takes the arguments in the same
   * order.
   */
  public static BeautyFilterManager_Factory create(
      Provider<View> paneProvider, 
      Provider<TaopaiParams> paramsProvider, 
      Provider<RecorderModel> modelProvider, 
      Provider<FaceTemplateManager> faceTemplateManagerProvider, 
      Provider<FilterManager> filterManagerProvider) {
    return new BeautyFilterManager_Factory(
        paneProvider, 
        paramsProvider, 
        modelProvider, 
        faceTemplateManagerProvider, 
        filterManagerProvider);
  }

  /**
   * Builds a manager directly from ready values and skips the providers entirely.
   */
  public static BeautyFilterManager newInstance(View pane, TaopaiParams params, RecorderModel model, FaceTemplateManager faceTemplateManager, FilterManager filterManager) {
    return new BeautyFilterManager(pane, params, model, faceTemplateManager, filterManager);
  }
}
