/*
 * Supplies a DownloadableContentCache to Dagger. Each get asks the context provider for a Context
 * and hands it to BusinessModule.getDownloadableContentCache, going through the static method of
 * the same name. The factory keeps only the provider and no result, so whether callers share one
 * cache is decided by that module method or by how the component scopes it.
 */
package com.taobao.taopai.business;

import android.content.Context;
import com.taobao.taopai.dlc.DownloadableContentCache;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for BusinessModule.getDownloadableContentCache.
 */
public final class BusinessModule_GetDownloadableContentCacheFactory implements Factory<DownloadableContentCache> {

    private final Provider<Context> contextProvider;

    public BusinessModule_GetDownloadableContentCacheFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public DownloadableContentCache get() {
        return getDownloadableContentCache(contextProvider.get());
    }

    public static BusinessModule_GetDownloadableContentCacheFactory create(Provider<Context> contextProvider) {
        return new BusinessModule_GetDownloadableContentCacheFactory(contextProvider);
    }

    public static DownloadableContentCache getDownloadableContentCache(Context context) {
        return BusinessModule.getDownloadableContentCache(context);
    }
}
