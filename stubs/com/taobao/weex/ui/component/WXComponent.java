/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * One node of a Weex page: it holds its instance, its parent container, its data (ref, styles,
 * attributes) and the Android view it shows, made on first use by initComponentHostView.
 */
public class WXComponent<T extends View> {
    private final WXSDKInstance mInstance;
    private final WXVContainer mParent;
    private final BasicComponentData mBasicComponentData;
    private final Set<String> mEvents = new HashSet<>();
    private WXDomObject mDomObject;
    private T mHost;
    private Object mContentBoxMeasurement;
    private boolean mNeedLayoutOnAnimation;
    private boolean mDestroyed;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this.mInstance = instance;
        this.mParent = parent;
        this.mBasicComponentData = basicComponentData != null ? basicComponentData : new BasicComponentData();
        com.taobao.weex.WXSDKManager.getInstance().getWXRenderManager().registerComponent(getInstanceId(), getRef(), this);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this(instance, parent, (BasicComponentData) null);
        this.mDomObject = dom;
    }

    /**
     * Makes the view of this component; a component type overrides it.
     */
    protected T initComponentHostView(Context context) {
        return null;
    }

    public T getHostView() {
        if (mHost == null && !mDestroyed) {
            Context context = getContext();
            if (context != null) {
                mHost = initComponentHostView(context);
            }
        }
        return mHost;
    }

    public View getRealView() {
        return getHostView();
    }

    public WXDomObject getDomObject() {
        if (mDomObject == null) {
            mDomObject = new WXDomObject();
        }
        return mDomObject;
    }

    /**
     * The background colour of the view, from a CSS colour text; a text that is not a colour is
     * ignored.
     */
    public void setBackgroundColor(String color) {
        T host = getHostView();
        if (host == null || color == null) {
            return;
        }
        try {
            host.setBackgroundColor(android.graphics.Color.parseColor(color.trim()));
        } catch (IllegalArgumentException e) {
            // not a colour
        }
    }

    public Context getContext() {
        return mInstance == null ? null : mInstance.getContext();
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstance == null ? null : mInstance.getInstanceId();
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public String getRef() {
        return mBasicComponentData.getRef();
    }

    public void addEvent(String type) {
        if (type != null) {
            mEvents.add(type);
        }
    }

    public void removeEventFromView(String type) {
        mEvents.remove(type);
    }

    public boolean containsEvent(String type) {
        return mEvents.contains(type);
    }

    /**
     * Applies one attribute or style; true when this component used it.
     */
    protected boolean setProperty(String key, Object param) {
        return false;
    }

    public void fireEvent(String type) {
        fireEvent(type, new HashMap<String, Object>());
    }

    public void fireEvent(String type, Map<String, Object> params) {
        if (mInstance != null) {
            mInstance.fireEvent(getRef(), type, params);
        }
    }

    public Object setContentBoxMeasurement(Object measurement) {
        this.mContentBoxMeasurement = measurement;
        return measurement;
    }

    public void setNeedLayoutOnAnimation(boolean need) {
        this.mNeedLayoutOnAnimation = need;
    }

    public void notifyNativeSizeChanged(int width, int height) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public int getViewPortWidth() {
        return mInstance == null ? 750 : mInstance.getInstanceViewPortWidth();
    }

    public void onActivityDestroy() {
    }

    public void destroy() {
        com.taobao.weex.WXSDKManager.getInstance().getWXRenderManager().unregisterComponent(getInstanceId(), getRef());
        mDestroyed = true;
        mHost = null;
        mEvents.clear();
    }
}
