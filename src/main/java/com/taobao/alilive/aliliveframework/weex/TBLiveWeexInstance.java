/*
 * Weex SDK instance bound to the container that owns it. Create, destroy, pause, resume and stop
 * are empty here, and key presses are never consumed. Visibility changes are passed to each entry
 * in mITBLiveDynamicLifecycles in list order. UT parameters are read through the container.
 */
package com.taobao.alilive.aliliveframework.weex;

import android.content.Context;
import android.view.KeyEvent;

import com.taobao.weex.WXSDKInstance;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TBLiveWeexInstance extends WXSDKInstance implements ITBLiveDynamicLifecycle{
    private TBLiveWeexContainer mTBLiveWeexContainer;
    private List<ITBLiveDynamicLifecycle> mITBLiveDynamicLifecycles;
    /**
     * Wall-clock milliseconds taken when the instance is constructed.
     */
    private long mCreatedTime = System.currentTimeMillis();

    public TBLiveWeexInstance(Context context, TBLiveWeexContainer container) {
        super(context);
        mTBLiveWeexContainer = container;
        mITBLiveDynamicLifecycles = new ArrayList<ITBLiveDynamicLifecycle>();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onInvisible() {
        int size = mITBLiveDynamicLifecycles.size();
        // The size is read once before the loop.
        for (int i = 0; i < size; i++) {
            mITBLiveDynamicLifecycles.get(i).onInvisible();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onVisible() {
        int size = mITBLiveDynamicLifecycles.size();
        for (int i = 0; i < size; i++) {
            mITBLiveDynamicLifecycles.get(i).onVisible();
        }
    }

    public TBLiveWeexContainer getTBLiveWeexContainer() {
        return mTBLiveWeexContainer;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
    public long getCreatedTime() {
        return mCreatedTime;
    }

    public Map<String, String> getUtParams() {
        // Returns null when no container was given; otherwise the shared dynamic instance's map.
        return mTBLiveWeexContainer == null ? null : mTBLiveWeexContainer.getUtParams();
    }
}
