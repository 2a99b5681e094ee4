/*
 * Dagger module for the editor that supplies a FilterManager built from the context, data service,
 * content cache and the params' channel code. The binding is unscoped, so each request creates a
 * new manager.
 */
package com.taobao.taopai.business;

import android.content.Context;

import com.taobao.taopai.business.beautyfilter.FilterManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.dlc.DownloadableContentCache;

import dagger.Provides;

@dagger.Module
class EditorModule {
    public EditorModule() {
    }

    @Provides
    public static FilterManager newFilterManager(Context context, DataService dataService, DownloadableContentCache downloadableContentCache, TaopaiParams params) {
        return new FilterManager(context, dataService, downloadableContentCache, params.getContentChannelCode());
    }
}
