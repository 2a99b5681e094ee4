/*
 * Supplies a new FilterManager to Dagger. Each get resolves the context, data service, cache and
 * params providers and passes the values to EditorModule.newFilterManager in that order. The
 * factory caches nothing, so whether one FilterManager is shared is decided by the component that
 * uses it.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for EditorModule.newFilterManager.
 */
public final class EditorModule_NewFilterManagerFactory implements Factory<FilterManager> {

    private final Provider<Context> contextProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<TaopaiParams> paramsProvider;

    /**
     * Only stores the providers; nothing is resolved until get runs.
     */
    public EditorModule_NewFilterManagerFactory(Provider<Context> contextProvider,
            Provider<DataService> dataServiceProvider,
            Provider<DownloadableContentCache> cacheProvider,
            Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.cacheProvider = cacheProvider;
        this.paramsProvider = paramsProvider;
    }

    @Override
    public FilterManager get() {
        // The arguments are resolved left to right, from context to params, and their order must
        // match EditorModule.newFilterManager, which puts the data service before the cache.
        return newFilterManager(contextProvider.get(), dataServiceProvider.get(), cacheProvider.get(),
                paramsProvider.get());
    }

    public static EditorModule_NewFilterManagerFactory create(Provider<Context> contextProvider,
            Provider<DataService> dataServiceProvider,
            Provider<DownloadableContentCache> cacheProvider,
            Provider<TaopaiParams> paramsProvider) {
        return new EditorModule_NewFilterManagerFactory(contextProvider, dataServiceProvider,
                cacheProvider, paramsProvider);
    }

    /**
     * Static form for callers that already hold the four values; it passes them on unchanged and
     * makes no provider calls.
     */
    public static FilterManager newFilterManager(Context context, DataService dataService,
            DownloadableContentCache cache, TaopaiParams params) {
        return EditorModule.newFilterManager(context, dataService, cache, params);
    }
}
