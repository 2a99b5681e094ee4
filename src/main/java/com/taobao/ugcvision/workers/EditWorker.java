/*
 * Extends the base worker's GPU setup by placing one full-size VideoView in the transition group,
 * showing the given image media scaled with FIT_MAX. Seeking is passed straight to the base class.
 */
package com.taobao.ugcvision.workers;

import com.taobao.gpuview.base.ImageMedia;
import com.taobao.gpuview.view.GLRootView;
import com.taobao.gpuview.view.GLRootViewRenderer;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageMediaView;
import com.taobao.gpuview.view.VideoView;
import com.taobao.ugcvision.director.TimelineDirector;
import com.taobao.ugcvision.script.models.VideoModel;

public class EditWorker extends UgcWorker{
    private static final String TAG = "UgcWorker";

    public EditWorker(TimelineDirector director) {
        super(director);
    }

    /**
     * Base setup must run first because it creates mTransViewGroup. It also reads the attach
     * container, so bindNativeView has to be called before this.
     */
    public void initGpuView(GLRootView rootView, GLRootViewRenderer renderer, ImageMedia imageMedia) {
        super.initGpuView(rootView,renderer);
        GPUFrameLayout.LayoutParameter parameter = new GPUFrameLayout.LayoutParameter(-1, -1);

        // Declared as the general media view type, but the instance is a VideoView.
        GPUImageMediaView imageView = new VideoView();
        imageView.setScaleType(GPUImageMediaView.ScaleType.FIT_MAX);

        imageView.setImageMedia(imageMedia);
        mTransViewGroup.addView(imageView, parameter);
    }

    @Override
    public void onControlled(long pos) {
        super.onControlled(pos);
    }

    @Override
    public void playVideo(VideoModel element) {
        String message = "play video  " + element.src + "     masker: " + element.maskId;
    }
}
