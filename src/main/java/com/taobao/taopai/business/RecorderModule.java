/*
 * Dagger provider methods for the recorder graph: a filter manager, the project directory, the
 * compositor's composition and video output extension, the filter panel view and a factory for
 * topic media actions. Only the action factory carries a scope annotation here (@Reusable).
 * DaggerRecorderComponent2 adds its own caching around several of these bindings.
 */
package com.taobao.taopai.business;

import android.content.Context;
import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.topic.RecordTemplateParser;
import com.taobao.taopai.business.module.topic.TopicMediaAction;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.Composition0;
import com.taobao.taopai.dlc.DownloadableContentCache;
import com.taobao.taopai.dlc.DownloadableContentCatalog;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.VideoOutputExtension;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.function.Function;

import dagger.Provides;
import dagger.Reusable;

import java.io.File;

import javax.inject.Provider;

@dagger.Module
public class RecorderModule {
    public static final String VIEW_NAME_FILTER_PANE = "pane_filter";

    @Provides
    public static FilterManager newFilterManager(Context context, TaopaiParams params, DownloadableContentCache cache, DataService dataService) {
        return new FilterManager(context, dataService, cache, params.getContentChannelCode());
    }

    @Provides
    public static File getProjectDir(Context context, Project project) {
        File dir = new File(TPFileUtils.getDefaultFileDir(context));
        dir.mkdirs();
        return dir;
    }

    @Provides
    public static VideoOutputExtension getVideoSource(Compositor compositor) {
        // Looks up the compositor's VideoOutputExtension by class; whatever getExtension returns
        // for that class is handed on unchanged.
        return compositor.getExtension(VideoOutputExtension.class);
    }

    @Provides
    public static Composition0 getComposition(Compositor compositor) {
        return compositor.getComposition();
    }

    @Provides
    @Reusable
    public static Function<TopicMediaAction.TopicCallback, TopicMediaAction> getTopicMediaActionCreator(Provider<RecordTemplateParser> recordTemplateParserProvider, DataService dataService, DownloadableContentCatalog dlcCatalog) {
        return callback -> new TopicMediaAction(callback, recordTemplateParserProvider, dataService, dlcCatalog);
    }

    @Provides
    public static View getFilterPanel(View content) {
        // findViewById returns null when the content view holds no view with this id.
        return content.findViewById(R.id.pane_filter);
    }
}
