/*
 * Contract for plugins that change home page data. init supplies a context and a handler for
 * reading the live page and asking for a redraw. processResponseData gets each response, and
 * destroy ends the plugin's work.
 */
package com.daldafen.workbench.business.processor;

import android.content.Context;

import com.daldafen.workbench.business.adapter.HomePageInfo;

public interface IHomeDataProcessor {

    interface IProcessHandler {

        HomePageInfo getPageInfo();

        void notifyUpdate();
    }

    void init(Context context, IProcessHandler processHandler);

    void processResponseData(HomePageInfo homePageInfo);

    void destroy();
}
