/*
 * Constructing queues the image's creation on the command queue; there the image becomes the
 * host's source and its SurfaceTexture is wrapped in a Surface handed out through the holder at
 * size 0 by 0. Each latched frame schedules one frame, and a dirty image is cleared once the frame
 * ends.
 */
package com.taobao.taopai.stage;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * The stage's video input: a SurfaceTexture that a camera or a decoder draws into. Each new frame
 * is rendered at the timestamp last set.
 */
public class SurfaceTextureExtension extends AbstractExtension implements OnReadyStateChangedCallback {
    private final ExtensionHost host;
    private final SurfaceHolderSupport surfaceHolder = new SurfaceHolderSupport();
    private SurfaceTextureImageHost image;
    /**
     * Volatile because it may be set on any thread while the queue thread reads it.
     */
    private volatile long nextTimestampNanos;

    public SurfaceTextureExtension(ExtensionHost host) {
        this.host = host;
        host.getCommandQueue().enqueue(this::doCreateImage);
    }

    private void doCreateImage() {
        image = new SurfaceTextureImageHost(host.getCommandQueue(), this);
        host.setSourceImage(image);
        surfaceHolder.setSurface(new Surface(image.getSurfaceTexture()), 0, 0);
    }

    public SurfaceHolder getSurfaceHolder() {
        return surfaceHolder;
    }

    public void setNextTimestampNanos(long timestampNanos) {
        this.nextTimestampNanos = timestampNanos;
    }

    @Override
    public void onReadyStateChanged(Object source) {
        ScheduleData data = new ScheduleData();
        // Nanoseconds to seconds, e.g. 2500000000 ns gives 2.5 s.
        data.outTimestamp = nextTimestampNanos / 1e9f;
        host.scheduleFrame(data);
    }

    @Override
    public void onFrameExit() {
        if (null != image && image.isDirty()) {
            image.doClear();
        }
    }

    @Override
    public void onDestroy() {
        host.setSourceImage(null);
        Surface surface = surfaceHolder.getSurface();
        // Callbacks hear surfaceDestroyed before the Surface is released.
        surfaceHolder.setSurface(null, 0, 0);
        if (null != surface) {
            surface.release();
        }
        if (null != image) {
            image.release();
            image = null;
        }
    }
}
