/*
 * Same setup as the edit worker, except it adds a plain GPUImageMediaView with FIT_MAX scaling to
 * the transition group after the base GPU tree is built.
 */
package com.taobao.ugcvision.workers;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageMediaView;
import com.taobao.ugcvision.director.TimelineDirector;

public class RecorderWorker extends UgcWorker{
    public RecorderWorker(TimelineDirector director) {
        super(director);
    }

    public void initGpuView(GLRootView rootView,GLRootViewRenderer renderer, ImageMedia imageMedia) {
        super.initGpuView(rootView,renderer);
        GPUImageMediaView imageView = new GPUImageMediaView();
        imageView.setScaleType(GPUImageMediaView.ScaleType.FIT_MAX);
        imageView.setImageMedia(imageMedia);

        GPUFrameLayout.LayoutParameter parameter = new GPUFrameLayout.LayoutParameter(-1, -1);
        mTransViewGroup.addView(imageView, parameter);
    }

    /**
     * Leaves the director unset, so bindDirector must be called before any director-dependent call
     * such as release or timeline callbacks.
     */
    public RecorderWorker() {
    }
}
