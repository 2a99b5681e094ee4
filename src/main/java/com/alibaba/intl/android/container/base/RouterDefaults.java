package com.alibaba.intl.android.container.base;

import android.content.Context;

import java.util.HashMap;

/**
 * What a router does with a URL and extra request headers when it has no use for the headers:
 * it opens the URL plainly.
 */
public final class RouterDefaults {

    private RouterDefaults() {
    }

    public static void open(IRouter router, Context context, String url, HashMap params) {
        if (router == null) {
            return;
        }
        router.open(context, url);
    }
}
