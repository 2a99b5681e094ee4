/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

public class WXComponent<T> {
    private Object mContentBoxMeasurement;
    private boolean mNeedLayoutOnAnimation;

    public WXComponent(WXSDKInstance p0, WXVContainer p1, int p2, BasicComponentData p3) {
    }

    public WXComponent(WXSDKInstance p0, WXVContainer p1, BasicComponentData p2) {
    }

    public Object getDomObject() {
        return null;
    }

    public Context getContext() {
        return null;
    }

    public WXVContainer getParent() {
        return null;
    }

    public void addEvent(String p0) {
    }

    public boolean setProperty(String p0, Object p1) {
        return false;
    }

    public boolean getHostView() {
        return false;
    }

    public Object getBasicComponentData() {
        return null;
    }

    public Object getInstance() {
        return null;
    }

    public void destroy() {
    }

    public Object getRealView() {
        return null;
    }

    public Object setContentBoxMeasurement(Object p0) {
        this.mContentBoxMeasurement = p0;
        return null;
    }

    public void setNeedLayoutOnAnimation(boolean p0) {
        this.mNeedLayoutOnAnimation = p0;
    }

    public void notifyNativeSizeChanged(int p0, int p1) {
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public void fireEvent(String p0) {
    }

    public int getViewPortWidth() {
        return 0;
    }

    public String getInstanceId() {
        return null;
    }

    public Object getRef() {
        return null;
    }

    public void removeEventFromView(String p0) {
    }

    public void onActivityDestroy() {
    }
}
