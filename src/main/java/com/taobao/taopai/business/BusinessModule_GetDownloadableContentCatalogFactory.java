/*
 * Supplies a DownloadableContentCatalog to Dagger by resolving four providers on each get and
 * passing the context, data service, cache and params to
 * BusinessModule.getDownloadableContentCatalog. The factory holds only providers, so no dependency
 * is resolved until get runs.
 */
package com.taobao.taopai.business;

import android.content.Context;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for BusinessModule.getDownloadableContentCatalog.
 */
public final class BusinessModule_GetDownloadableContentCatalogFactory implements Factory<DownloadableContentCatalog> {

    private final Provider<Context> contextProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<TaopaiParams> paramsProvider;

    /**
     * Only stores the providers; none is called here, so building the factory does not create its
     * dependencies.
     */
    public BusinessModule_GetDownloadableContentCatalogFactory(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        this.contextProvider = contextProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.cacheProvider = cacheProvider;
        this.paramsProvider = paramsProvider;
    }

    @Override
    public DownloadableContentCatalog get() {
        // Java evaluates these arguments left to right, so the context is resolved first and the
        // params last; a provider that throws stops the ones after it from running.
        return getDownloadableContentCatalog(contextProvider.get(), dataServiceProvider.get(), cacheProvider.get(), paramsProvider.get());
    }

    public static BusinessModule_GetDownloadableContentCatalogFactory create(Provider<Context> contextProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCache> cacheProvider, Provider<TaopaiParams> paramsProvider) {
        return new BusinessModule_GetDownloadableContentCatalogFactory(contextProvider, dataServiceProvider, cacheProvider, paramsProvider);
    }

    /**
     * Static entry point for callers that already hold all four values; it makes no provider
     * calls.
     */
    public static DownloadableContentCatalog getDownloadableContentCatalog(Context context, DataService dataService, DownloadableContentCache cache, TaopaiParams params) {
        return BusinessModule.getDownloadableContentCatalog(context, dataService, cache, params);
    }
}
