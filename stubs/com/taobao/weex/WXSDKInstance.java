/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use. It keeps the instance's context, id,
 * size, listeners and life state; it runs no script and renders nothing.
 */
package com.taobao.weex;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.performance.WXInstanceApm;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger sNextInstanceId = new AtomicInteger(1);

    private String mBundleUrl;
    private Context mContext;
    private final String mInstanceId = String.valueOf(sNextInstanceId.getAndIncrement());
    private final WXInstanceApm mApm = new WXInstanceApm();
    private IWXRenderListener mRenderListener;
    private IWXStatisticsListener mStatisticsListener;
    private int mWidth;
    private int mHeight;
    private boolean mDestroyed;
    private int mViewPortWidth = 750;

    public WXSDKInstance(Context p0) {
        this.mContext = p0;
    }

    /**
     * Like the other activity callbacks here, this does nothing in this stub, whereas Weex passes
     * them on to the instance's modules and components.
     */
    public void onActivityCreate() {
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public WXInstanceApm getApmForInstance() {
        return mApm;
    }

    public void registerStatisticsListener(IWXStatisticsListener listener) {
        this.mStatisticsListener = listener;
    }

    public boolean isDestroy() {
        return mDestroyed;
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
        this.mRenderListener = p0;
    }

    public void destroy() {
        mDestroyed = true;
        mRenderListener = null;
        mStatisticsListener = null;
    }

    public void setBundleUrl(String p0) {
        this.mBundleUrl = p0;
    }

    public void setSize(int p0, int p1) {
        this.mWidth = p0;
        this.mHeight = p1;
    }

    public Context getContext() {
        return mContext;
    }

    public Map<String, Serializable> getUserTrackParams() {
        return null;
    }

    /**
     * Width of the page in its own units; 750 unless the page sets another.
     */
    public int getInstanceViewPortWidth() {
        return mViewPortWidth;
    }

    public void setInstanceViewPortWidth(int viewPortWidth) {
        this.mViewPortWidth = viewPortWidth;
    }

    /**
     * Hands an event of a component to the page; with no script engine here, it goes to the log.
     */
    public void fireEvent(String ref, String type, Map<String, Object> params) {
        android.util.Log.d("WXSDKInstance", "event " + type + " of " + ref + ": " + params);
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getBundleUrl() {
        return mBundleUrl;
    }

    public int getWeexWidth() {
        return mWidth;
    }

    public int getWeexHeight() {
        return mHeight;
    }

    public Context getUIContext() {
        return mContext;
    }

    /**
     * Does nothing in this stub, unlike Weex, which hands the global event to the page's script.
     */
    public void fireGlobalEventCallback(String p0, Object p1) {
    }

    /**
     * Does nothing in this stub, and neither do the renderByUrl overloads, unlike Weex, where
     * rendering runs the bundle and reports through the render listener; here that listener is
     * never called.
     */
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
