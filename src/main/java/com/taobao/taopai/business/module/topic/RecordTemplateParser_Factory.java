/*
 * Lets Dagger build RecordTemplateParser objects. get reads one Context and one catalog from the
 * providers on every call and passes them to the constructor, so each call builds a new parser.
 * create wraps the two providers, and newInstance builds from values already in hand.
 */
package com.taobao.taopai.business.module.topic;

import android.content.Context;

import com.taobao.taopai.dlc.DownloadableContentCatalog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for RecordTemplateParser.
 */
public final class RecordTemplateParser_Factory implements Factory<RecordTemplateParser> {

    private final Provider<Context> contextProvider;
    private final Provider<DownloadableContentCatalog> catalogProvider;

    public RecordTemplateParser_Factory(Provider<Context> contextProvider,
            Provider<DownloadableContentCatalog> catalogProvider) {
        this.contextProvider = contextProvider;
        this.catalogProvider = catalogProvider;
    }

    @Override
    public RecordTemplateParser get() {
        // Reads the context before the catalog, in the constructor's argument order.
        return newInstance(contextProvider.get(), catalogProvider.get());
    }

    public static RecordTemplateParser_Factory create(Provider<Context> contextProvider,
            Provider<DownloadableContentCatalog> catalogProvider) {
        return new RecordTemplateParser_Factory(contextProvider, catalogProvider);
    }

    public static RecordTemplateParser newInstance(Context context, DownloadableContentCatalog catalog) {
        return new RecordTemplateParser(context, catalog);
    }
}
