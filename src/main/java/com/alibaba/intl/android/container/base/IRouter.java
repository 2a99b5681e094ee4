package com.alibaba.intl.android.container.base;

import android.content.Context;

import java.util.HashMap;

/**
 * Opens the URLs of one kind (web pages, mini programs, plugin pages, app tabs).
 */
public interface IRouter {

    boolean canRoute(String url);

    void open(Context context, String url);

    /**
     * Opens the URL with extra request headers; routers that take none open it plainly.
     */
    default void open(Context context, String url, HashMap params) {
        open(context, url);
    }
}
