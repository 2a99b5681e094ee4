/*
 * Lets Dagger build RecordBinding instances. It keeps one provider per constructor argument and
 * asks each provider for a value on every get. Whether those values are new or shared is up to
 * each provider, so two RecordBinding objects may share collaborators. The static create only
 * forwards to the constructor.
 */
package com.taobao.taopai.social.viewbinding;

import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.tixel.api.android.camera.CameraClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RecordBinding: each get builds one from the seven providers.
 */
public final class RecordBinding_Factory implements Factory<RecordBinding> {
    /**
     * Stored as providers rather than values, so no dependency is resolved until get is called.
     */
    private final Provider<View> containerProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<RecorderModel> recorderModelProvider;
    private final Provider<TPClipManager> clipManagerProvider;
    private final Provider<CameraClient> cameraClientProvider;
    private final Provider<RecordActionCallback> actionCallbackProvider;
    private final Provider<RecordBusinessBinding> businessBindingProvider;

    public RecordBinding_Factory(Provider<View> containerProvider, Provider<TaopaiParams> paramsProvider,
            Provider<RecorderModel> recorderModelProvider, Provider<TPClipManager> clipManagerProvider,
            Provider<CameraClient> cameraClientProvider, Provider<RecordActionCallback> actionCallbackProvider,
            Provider<RecordBusinessBinding> businessBindingProvider) {
        this.containerProvider = containerProvider;
        this.paramsProvider = paramsProvider;
        this.recorderModelProvider = recorderModelProvider;
        this.clipManagerProvider = clipManagerProvider;
        this.cameraClientProvider = cameraClientProvider;
        this.actionCallbackProvider = actionCallbackProvider;
        this.businessBindingProvider = businessBindingProvider;
    }

    @Override
    public RecordBinding get() {
        // Calls each provider once per get and passes the results positionally. The order must
        // match the RecordBinding constructor: container, params, model, clip manager, camera
        // client, action callback, business binding. Since all seven types differ, a wrong order
        // fails to compile.
        return new RecordBinding(containerProvider.get(), paramsProvider.get(), recorderModelProvider.get(),
                clipManagerProvider.get(), cameraClientProvider.get(), actionCallbackProvider.get(),
                businessBindingProvider.get());
    }

    /**
     * Static entry point with the same argument order as the constructor, which it calls directly.
     */
    public static RecordBinding_Factory create(Provider<View> containerProvider, Provider<TaopaiParams> paramsProvider,
            Provider<RecorderModel> recorderModelProvider, Provider<TPClipManager> clipManagerProvider,
            Provider<CameraClient> cameraClientProvider, Provider<RecordActionCallback> actionCallbackProvider,
            Provider<RecordBusinessBinding> businessBindingProvider) {
        return new RecordBinding_Factory(containerProvider, paramsProvider, recorderModelProvider, clipManagerProvider,
                cameraClientProvider, actionCallbackProvider, businessBindingProvider);
    }
}
