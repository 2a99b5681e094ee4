package com.alibaba.android.intl.weex.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.intl.weex.WeexData;

/**
 * What the screen that holds a WeexPageFragment is told about its page, and asked for: the size to
 * render at (0 or less: the screen's).
 */
public interface WeexPageFragmentCallback {

    /**
     * The page can't be shown as a Weex page; the screen may open the url as a web page.
     */
    void onWeexPageRenderDowngrade(Context context, WeexData weexData, String url);

    /**
     * The request names nothing to load.
     */
    void onWeexDataError(Context context, WeexData weexData);

    void onNetworkUnavailable(ViewGroup container, Context context, WeexData weexData);

    void onServiceUnavailable(ViewGroup container, Context context, WeexData weexData, int statusCode, String exception);

    void onWeexPageRenderError(Context context, WeexData weexData, String errorCode, String errorMsg);

    int getWeexContainerWidth();

    int getWeexContainerHeight();
}
