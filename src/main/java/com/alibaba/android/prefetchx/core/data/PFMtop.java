package com.alibaba.android.prefetchx.core.data;

import com.taobao.weex.WXSDKInstance;

/**
 * Prefetches the gateway data a Weex page will ask for while the page loads. No prefetch rules are
 * registered in this build, so every page url is handed back as it came.
 */
public class PFMtop {
    private static final PFMtop INSTANCE = new PFMtop();

    public static PFMtop getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the prefetches that match the url and returns the url the page should render.
     */
    public String prefetch(WXSDKInstance instance, String url) {
        return url;
    }
}
