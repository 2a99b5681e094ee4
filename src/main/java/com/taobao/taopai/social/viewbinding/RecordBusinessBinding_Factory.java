/*
 * Lets Dagger build RecordBusinessBinding instances, which is the type RecordBinding_Factory asks
 * its business binding provider for. It holds nine providers, one per constructor argument, and
 * resolves every one of them on each get. Whether two bindings share the project, model, camera
 * client or managers therefore depends only on the providers passed to create or the constructor.
 */
package com.taobao.taopai.social.viewbinding;

import android.view.View;

import com.taobao.taopai.business.beautyfilter.BeautyFilterManager;
import com.taobao.taopai.business.beautyfilter.FaceTemplateManager;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.tixel.api.android.camera.CameraClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RecordBusinessBinding: each get builds one from the nine providers.
 */
public final class RecordBusinessBinding_Factory implements Factory<RecordBusinessBinding> {
    /**
     * Stored as providers, so building the factory resolves nothing; every dependency is fetched
     * only when get runs.
     */
    private final Provider<View> containerProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<Project> projectProvider;
    private final Provider<RecorderModel> recorderModelProvider;
    private final Provider<CameraClient> cameraClientProvider;
    private final Provider<RecordActionCallback> actionCallbackProvider;
    private final Provider<FilterManager> filterManagerProvider;
    private final Provider<FaceTemplateManager> faceTemplateManagerProvider;
    private final Provider<BeautyFilterManager> beautyFilterManagerProvider;

    /**
     * Only stores the providers. None is called or checked for null here, so a null provider fails
     * on the first get instead.
     */
    public RecordBusinessBinding_Factory(Provider<View> containerProvider, Provider<TaopaiParams> paramsProvider,
            Provider<Project> projectProvider, Provider<RecorderModel> recorderModelProvider,
            Provider<CameraClient> cameraClientProvider, Provider<RecordActionCallback> actionCallbackProvider,
            Provider<FilterManager> filterManagerProvider, Provider<FaceTemplateManager> faceTemplateManagerProvider,
            Provider<BeautyFilterManager> beautyFilterManagerProvider) {
        this.containerProvider = containerProvider;
        this.paramsProvider = paramsProvider;
        this.projectProvider = projectProvider;
        this.recorderModelProvider = recorderModelProvider;
        this.cameraClientProvider = cameraClientProvider;
        this.actionCallbackProvider = actionCallbackProvider;
        this.filterManagerProvider = filterManagerProvider;
        this.faceTemplateManagerProvider = faceTemplateManagerProvider;
        this.beautyFilterManagerProvider = beautyFilterManagerProvider;
    }

    @Override
    public RecordBusinessBinding get() {
        // Passes the nine provider results positionally in the order of the RecordBusinessBinding
        // constructor. Because all nine types differ, a swapped argument would not compile. Each
        // call yields a separate binding.
        return new RecordBusinessBinding(containerProvider.get(), paramsProvider.get(), projectProvider.get(),
                recorderModelProvider.get(), cameraClientProvider.get(), actionCallbackProvider.get(),
                filterManagerProvider.get(), faceTemplateManagerProvider.get(), beautyFilterManagerProvider.get());
    }

    /**
     * Static entry point that only forwards to the constructor, with the same argument order.
     */
    public static RecordBusinessBinding_Factory create(Provider<View> containerProvider,
            Provider<TaopaiParams> paramsProvider, Provider<Project> projectProvider,
            Provider<RecorderModel> recorderModelProvider, Provider<CameraClient> cameraClientProvider,
            Provider<RecordActionCallback> actionCallbackProvider, Provider<FilterManager> filterManagerProvider,
            Provider<FaceTemplateManager> faceTemplateManagerProvider,
            Provider<BeautyFilterManager> beautyFilterManagerProvider) {
        return new RecordBusinessBinding_Factory(containerProvider, paramsProvider, projectProvider,
                recorderModelProvider, cameraClientProvider, actionCallbackProvider, filterManagerProvider,
                faceTemplateManagerProvider, beautyFilterManagerProvider);
    }
}
