/*
 * Declares what each FreeBlock template engine offers: fetching and loading templates, making and
 * refreshing views from them with JSON data given as text, and taking one event handler object.
 * The DinamicX and VirtualView engines extend it.
 */
package com.alibaba.intl.android.freeblock.engine.abs;

import android.content.Context;
import android.view.View;

import com.alibaba.intl.android.freeblock.FreeBlockCallback;
import com.alibaba.intl.android.freeblock.event.EventHandler;
import com.alibaba.intl.android.freeblock.model.FreeBlockTemplate;
import com.taobao.android.dinamicx.DXRootView;

import java.util.List;

/**
 * A template engine of FreeBlock: loads templates and makes views of them with JSON data given as
 * text.
 */
public interface IEngine {

    String getEngineName();

    /**
     * The width and height are Android MeasureSpec values; the view is returned directly.
     */
    View createView(Context context, FreeBlockTemplate template, String data, int widthMeasureSpec,
                    int heightMeasureSpec);

    void refreshView(Context context, FreeBlockTemplate template, DXRootView cacheView, String data,
                     int widthMeasureSpec, int heightMeasureSpec);

    /**
     * Same as createView, but the view comes back through the callback.
     */
    void asyncCreateView(Context context, FreeBlockTemplate template, String data, int widthMeasureSpec,
                         int heightMeasureSpec, FreeBlockCallback callback);

    /**
     * Fetches the binaries of several templates, while loadTemplate takes a single one.
     */
    void downloadTemplates(List<FreeBlockTemplate> templates);

    void loadTemplate(FreeBlockTemplate template);

    /**
     * Tells whether loadTemplate has already been done for this template.
     */
    boolean alreadyLoaded(FreeBlockTemplate template);

    void registerEventHandler(EventHandler eventHandler);

    void unregisterEventHandler();

    void destroy();
}
