package com.alibaba.icbu.iwb.extension.adapter;

import com.alibaba.icbu.iwb.extension.plugin.QAPApp;

/**
 * Serves the files of a plugin's package to the web views of its pages.
 */
public interface IQAPWebResourceAdapter {

    com.uc.webview.export.WebResourceResponse getUCResource(QAPApp qapApp, String url);

    android.webkit.WebResourceResponse getResource(QAPApp qapApp, String url);

    void refresh();

    String getResourceVersion(QAPApp qapApp);
}
