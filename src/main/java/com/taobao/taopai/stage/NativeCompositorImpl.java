package com.taobao.taopai.stage;

import android.content.Context;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.tracking.impl.CompositorTrackerImpl;
import com.taobao.tixel.android.graphics.TypefaceResolver;

public class NativeCompositorImpl {
    private CompositorTrackerImpl mCompositorTracker;
    private Object mStatisticsCallback;

    public NativeCompositorImpl(Context p0, DefaultCommandQueue p1, TypefaceResolver p2, boolean p3) {
    }

    public void setStatisticsCallback(Object p0) {
        this.mStatisticsCallback = p0;
    }

    public void setCompositorTracker(CompositorTrackerImpl p0) {
        this.mCompositorTracker = p0;
    }
}
