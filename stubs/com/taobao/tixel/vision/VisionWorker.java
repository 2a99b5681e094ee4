/*
 * Stand-in for the Tixel vision engine (com.taobao.tixel.vision): the face detection worker. The
 * detector itself is not part of this build, so every image handed in is released and answered
 * with an empty result carrying the image's sequence number.
 */
package com.taobao.tixel.vision;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.api.function.BiConsumer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;

public class VisionWorker {
    private final Executor executor;
    private final AtomicLong sequence = new AtomicLong();
    private volatile BiConsumer<ResourceView, Long> defaultCallback;
    private volatile int deviceOrientation;
    private volatile boolean released;

    public VisionWorker(Executor executor) {
        this.executor = executor;
    }

    public void setDefaultCallback(BiConsumer<ResourceView, Long> callback) {
        this.defaultCallback = callback;
    }

    /** Takes ownership of the image; the default callback hears the result. */
    public void enqueueImage(TimedImage<?> image) {
        enqueueImage(image, defaultCallback);
    }

    /** Takes ownership of the image and returns the sequence number its result carries. */
    public long enqueueImage(TimedImage<?> image, BiConsumer<ResourceView, Long> callback) {
        final long seq = sequence.incrementAndGet();
        executor.execute(() -> {
            image.release();
            if (!released && null != callback) {
                callback.accept(new ResourceView(), seq);
            }
        });
        return seq;
    }

    public void setDeviceOrientation(int orientation) {
        this.deviceOrientation = orientation;
    }

    public int getDeviceOrientation() {
        return deviceOrientation;
    }

    public void release() {
        released = true;
    }

    public static class CreateInfo {
        public int mode;
        public boolean needNativeInfo;
        public String secret;
    }
}
