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

    public static class WXRenderListenerAdapter {
        public void onException(WXSDKInstance p0, String p1, String p2) {
        }
    }
}
