/*
 * Builds a FaceTemplateManager from a context and a recorder model: get() pulls one value from
 * each provider on every call and passes them to newInstance, which calls the constructor, so
 * every get() yields a new manager rather than a shared one.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import com.taobao.taopai.business.record.RecorderModel;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for FaceTemplateManager.
 */
public final class FaceTemplateManager_Factory implements Factory<FaceTemplateManager> {

    private final Provider<Context> contextProvider;
    private final Provider<RecorderModel> modelProvider;

    /**
     * Keeps the providers unresolved; nothing is fetched until get() runs.
     */
    public FaceTemplateManager_Factory(Provider<Context> contextProvider, Provider<RecorderModel> modelProvider) {
        this.contextProvider = contextProvider;
        this.modelProvider = modelProvider;
    }

    @Override
    public FaceTemplateManager get() {
        return newInstance(contextProvider.get(), modelProvider.get());
    }

    public static FaceTemplateManager_Factory create(Provider<Context> contextProvider, Provider<RecorderModel> modelProvider) {
        return new FaceTemplateManager_Factory(contextProvider, modelProvider);
    }

    /**
     * Plain construction, usable without providers.
     */
    public static FaceTemplateManager newInstance(Context context, RecorderModel model) {
        return new FaceTemplateManager(context, model);
    }
}
