/*
 * Wraps one TBLiveWeexContainer for an Activity and forwards size, render listener, rendering, key
 * events, global events and destroy to it. render first merges the parameters into a map that
 * getUtParams returns, then hands the url and parameters to the container. The static block
 * registers TBLiveComponent under the Weex tag "push" when the class is first initialized, before
 * any instance renders. Lifecycle observers are kept in a list without duplicates.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.app.Activity;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TBLiveDynamicInstance {
    private TBLiveWeexContainer mRootContainer;
    private Map<String, String> mUtParams;
    private List<ITBLiveDynamicLifecycle> mITBLiveDynamicLifecycles;
    private Activity mContext;

    public TBLiveDynamicInstance(Activity context) {
        mContext = context;
        mUtParams = new HashMap<String, String>();
        mITBLiveDynamicLifecycles = new ArrayList<ITBLiveDynamicLifecycle>();
        mRootContainer = new TBLiveWeexContainer(mContext, this, null);
    }

    public void setWidth(int renderWidth) {
        mRootContainer.setWidth(renderWidth);
    }

    public void setHeight(int renderHeight) {
        mRootContainer.setHeight(renderHeight);
    }

    static {
        try {
            // A registration failure is printed and ignored, so pages still render but without the
            // component.
            WXSDKEngine.registerComponent("push", TBLiveComponent.class);
        } catch (WXException e){
            e.printStackTrace();
        }
    }

    public void setRenderListener(ITBLiveRenderListener listener) {
        mRootContainer.setRenderListener(listener);
    }

    public void onInvisible() {

    }

    public void onVisible() {

    }

    public void destroy() {
        if (mRootContainer != null) {
            mRootContainer.destroy();
        }
    }

    public void fireGlobalEvent(String name, Map<String, Object> params) {
        if (mRootContainer != null) {
            mRootContainer.fireGlobalEvent(name, params);
        }
    }

    public void registerTBLiveDynamicLifecycle(ITBLiveDynamicLifecycle lifecycle) {
        // contains uses equals, so an observer equal to one already registered is stored only
        // once.
        if (mITBLiveDynamicLifecycles.contains(lifecycle)) {
            return;
        }
        mITBLiveDynamicLifecycles.add(lifecycle);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mRootContainer.onKeyDown(keyCode, event);
    }

    public void render(String url, Map<String, String> param) {
        if (param != null) {
            // Parameters accumulate across calls: later calls overwrite matching keys and keep the
            // others.
            mUtParams.putAll(param);
        }
        mRootContainer.render(url, param);
    }

    public void unregisterTBLiveDynamicLifecycle(ITBLiveDynamicLifecycle lifecycle) {
        if (mITBLiveDynamicLifecycles.contains(lifecycle)) {
            mITBLiveDynamicLifecycles.remove(lifecycle);
        }
    }

    public Map<String, String> getUtParams() {
        return mUtParams;
    }
}
