/*
 * Supplies a function that makes a TopicMediaAction from a TopicCallback. Each get resolves the
 * data service and the content catalog. The record template parser provider is not resolved but
 * handed on as it is, so the parser is made only when RecorderModule's creator asks for it.
 */
package com.taobao.taopai.business;

import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.tixel.api.function.Function;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Dagger factory for RecorderModule.getTopicMediaActionCreator.
 */
public final class RecorderModule_GetTopicMediaActionCreatorFactory implements Factory<Function<TopicMediaAction.TopicCallback, TopicMediaAction>> {

    /**
     * Kept as a provider and never resolved in this class; it is passed on so that parsers are
     * created on demand.
     */
    private final Provider<RecordTemplateParser> recordTemplateParserProvider;
    private final Provider<DataService> dataServiceProvider;
    private final Provider<DownloadableContentCatalog> dlcCatalogProvider;

    public RecorderModule_GetTopicMediaActionCreatorFactory(Provider<RecordTemplateParser> recordTemplateParserProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCatalog> dlcCatalogProvider) {
        this.recordTemplateParserProvider = recordTemplateParserProvider;
        this.dataServiceProvider = dataServiceProvider;
        this.dlcCatalogProvider = dlcCatalogProvider;
    }

    @Override
    public Function<TopicMediaAction.TopicCallback, TopicMediaAction> get() {
        // Only the data service and the catalog are resolved here, in that order; the parser
        // provider goes in unresolved.
        return getTopicMediaActionCreator(recordTemplateParserProvider, dataServiceProvider.get(), dlcCatalogProvider.get());
    }

    public static RecorderModule_GetTopicMediaActionCreatorFactory create(Provider<RecordTemplateParser> recordTemplateParserProvider, Provider<DataService> dataServiceProvider, Provider<DownloadableContentCatalog> dlcCatalogProvider) {
        return new RecorderModule_GetTopicMediaActionCreatorFactory(recordTemplateParserProvider, dataServiceProvider, dlcCatalogProvider);
    }

    /**
     * Takes the parser as a Provider rather than a value, so callers of this static form must pass
     * a provider too.
     */
    public static Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionCreator(Provider<RecordTemplateParser> recordTemplateParser, DataService dataService, DownloadableContentCatalog dlcCatalog) {
        return RecorderModule.getTopicMediaActionCreator(recordTemplateParser, dataService, dlcCatalog);
    }
}
