/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.bundle): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.bundle;

import com.taobao.weex.WXSDKInstance;

public class WeexPageFragment {
    private WXRenderListenerAdapter mRenderListener;

    public void setRenderListener(WXRenderListenerAdapter p0) {
        this.mRenderListener = p0;
    }

    /** No Weex engine here: makes the page object only; nothing is rendered into the container. */
    public static Object newInstanceWithUrl(android.content.Context context, Class<? extends WeexPageFragment> cls,
            String url, String renderUrl, int containerId) {
        try {
            return cls.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return new WeexPageFragment();
        }
    }

    public static class WXRenderListenerAdapter {
        public void onException(WXSDKInstance p0, String p1, String p2) {
        }
    }
}
