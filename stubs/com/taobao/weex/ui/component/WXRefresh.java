/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXRefresh {
    public WXRefresh(WXSDKInstance p0, WXVContainer p1, boolean p2, BasicComponentData p3) {
    }

    public boolean setProperty(String p0, Object p1) {
        return false;
    }

    public void onPullingDown(float p0, int p1, float p2) {
    }

    public Context getContext() {
        return null;
    }

    public Object getHostView() {
        return null;
    }

    public void onRefresh() {
    }

    public Object getParent() {
        return null;
    }
}
