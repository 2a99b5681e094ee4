/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.taobao.weex.common.Destroyable;
import java.io.Serializable;
import java.util.Map;

public class WXSDKInstance {
    private String mBundleUrl;

    public WXSDKInstance(Context p0) {
    }

    public void onActivityStart() {
    }

    public void onActivityStop() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResult(int p0, int p1, Intent p2) {
    }

    public void registerRenderListener(IWXRenderListener p0) {
    }

    public void destroy() {
    }

    public void setBundleUrl(String p0) {
        this.mBundleUrl = p0;
    }

    public void setSize(int p0, int p1) {
    }

    public Context getContext() {
        return null;
    }

    public Map<String, Serializable> getUserTrackParams() {
        return null;
    }

    public String getInstanceId() {
        return null;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public int getWeexWidth() {
        return 0;
    }

    public int getWeexHeight() {
        return 0;
    }

    public Context getUIContext() {
        return null;
    }

    public void fireGlobalEventCallback(String p0, Object p1) {
    }

    public void render(String p0, String p1, Map<String,Object> p2, Object p3, int p4, int p5, int p6) {
    }

    public void renderByUrl(String p0, String p1, Map<String,Object> p2, String p3, int p4) {
    }

    public void renderByUrl(String p0, String p1, Map<String,Object> p2, Object p3, int p4, int p5, int p6) {
    }

    public Map<String, String> getContainerInfo() {
        return null;
    }

    public void fireModuleEvent(String p0, Destroyable p1, Map<String,Object> p2) {
    }

    public View getContainerView() {
        return null;
    }
}
