/*
 * Supplies a new FilterManager for the recorder page. Each get resolves the context, params, cache
 * and data service providers and passes the values to RecorderModule.newFilterManager. The factory
 * caches nothing, so sharing one manager is left to the component.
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
 * Dagger factory for RecorderModule.newFilterManager.
 */
public final class RecorderModule_NewFilterManagerFactory implements Factory<FilterManager> {

    private final Provider<Context> contextProvider;
    private final Provider<TaopaiParams> paramsProvider;
    private final Provider<DownloadableContentCache> cacheProvider;
    private final Provider<DataService> dataServiceProvider;

    public RecorderModule_NewFilterManagerFactory(Provider<Context> contextProvider, Provider<TaopaiParams> paramsProvider, Provider<DownloadableContentCache> cacheProvider, Provider<DataService> dataServiceProvider) {
        this.contextProvider = contextProvider;
        this.paramsProvider = paramsProvider;
        this.cacheProvider = cacheProvider;
        this.dataServiceProvider = dataServiceProvider;
    }

    @Override
    public FilterManager get() {
        // Resolved left to right in this order: context, params, cache, data service. This differs
        // from EditorModule_NewFilterManagerFactory, which puts the data service second and params
        // last.
        return newFilterManager(contextProvider.get(), paramsProvider.get(), cacheProvider.get(), dataServiceProvider.get());
    }

    public static RecorderModule_NewFilterManagerFactory create(Provider<Context> contextProvider, Provider<TaopaiParams> paramsProvider, Provider<DownloadableContentCache> cacheProvider, Provider<DataService> dataServiceProvider) {
        return new RecorderModule_NewFilterManagerFactory(contextProvider, paramsProvider, cacheProvider, dataServiceProvider);
    }

    /**
     * The parameter order follows RecorderModule.newFilterManager, not EditorModule's, so
     * arguments copied from the editor factory must be reordered.
     */
    public static FilterManager newFilterManager(Context context, TaopaiParams params, DownloadableContentCache cache, DataService dataService) {
        return RecorderModule.newFilterManager(context, params, cache, dataService);
    }
}
