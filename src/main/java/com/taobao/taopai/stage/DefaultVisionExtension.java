/*
 * Feeds camera preview frames to a face-detection worker, matched to the timestamp of the frame
 * the stage is about to render, and publishes the results back to the stage. Preview frames and
 * render requests are both posted to visionExecutor, where at most one pending frame is held; when
 * a request exists and the frame is not older than it, the frame is handed to the worker. Worker
 * results are posted to the host's command queue and stored in the shared DataHost, and if a frame
 * is waiting, the host is told to continue.
 */
package com.taobao.taopai.stage;

import android.media.Image;

import androidx.annotation.NonNull;

import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.ref.PassRef;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.api.android.camera.PreviewReceiver;
import com.taobao.tixel.api.stage.VisionExtension;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.VisionWorker;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.concurrent.Executor;

public class DefaultVisionExtension
    extends AbstractExtension
    implements VisionExtension, Closeable, PreviewReceiver
{
    private static final String TAG = "VisionXT";

    private VisionWorker faceWorker;

    /**
     * Holds at most one frame, and each entry owns a reference that must be released or passed on;
     * it is touched only from tasks run on visionExecutor.
     */
    private final ArrayList<TimedImage<?>> images = new ArrayList<>();

    /**
     * Long.MAX_VALUE means there is no pending request.
     */
    private long requestTimestamp = Long.MAX_VALUE;

    private final Executor visionExecutor;

    private final DataHost visionData = new DataHost();

    private ExtensionHost host;

    public DefaultVisionExtension(@NonNull ExtensionHost host, @NonNull VisionWorker faceWorker, @NonNull Executor visionExecutor)
    {
        this.host = host;
        this.faceWorker = faceWorker;
        this.visionExecutor = visionExecutor;
        if (null != faceWorker) {
            faceWorker.setDefaultCallback((info, timestamp) -> {
                updateFaceInfo(info, timestamp);
            });
        }
    }

    private void doClear()
    {
        for (AtomicRefCounted<?> image : images) {
            image.release();
        }
        images.clear();
    }

    private void doReceiveFrame(@PassRef TimedImage<?> image)
    {
        doClear();
        images.add(image);
        doRequest();
    }

    private void doRequest()
    {
        // Without a request or without a frame there is nothing to send; a received frame is kept
        // until a request arrives.
        if (Long.MAX_VALUE == requestTimestamp) {
            return;
        }

        if (images.isEmpty()) {
            return;
        }

        final TimedImage<?> image = images.get(0);

        // Content that is not an Image skips the timestamp check and is always sent.
        if (image.get() instanceof Image) {
            final Image theImage = (Image) image.get();

            final long frameTimestamp = theImage.getTimestamp();
            // For example, with request 1000, frame 990 is dropped and the request stays open for
            // a later frame; frame 1010 is logged as missed but still sent.
            if (frameTimestamp < requestTimestamp) {
                doClear();
                Log.fw(TAG, "waiting for frame %d < %d", frameTimestamp, requestTimestamp);
                return;
            }

            if (frameTimestamp > requestTimestamp) {
                Log.fw(TAG, "missed frame %d > %d", frameTimestamp, requestTimestamp);
            }
        }

        // Clearing the request means each request sends at most one frame.
        doClearRequest();

        // ownership of the image passes to the worker
        images.clear();

        faceWorker.enqueueImage(image);
    }

    /**
     * Request the vision data for the given frame timestamp.
     */
    private void doRequestDataForTime(long timestamp)
    {
        requestTimestamp = timestamp;
        doRequest();
    }

    /**
     * Update the face data.
     *
     * @param detectResultHolder the updated detection result.
     * @param timestamp the timestamp of the result.
     */
    private void doUpdateFaceData(ResourceView detectResultHolder, long timestamp)
    {
        // Update the face data.
        visionData.set(detectResultHolder, timestamp);

        // Tell the stage to continue the rendering task.
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        }
    }

    @Override
    public void close()
    {
    }

    private void doClearRequest()
    {
        requestTimestamp = Long.MAX_VALUE;
    }

    @Override
    public PreviewReceiver getBufferConsumer()
    {
        return this;
    }

    @Override
    public void onCreate()
    {
        host.setVisionData(visionData);
    }

    @Override
    public void onFrameEnter()
    {
        visionData.doClear();

        // The timestamp is read on the calling thread, before the work moves to the executor.
        final long timestamp = host.getScheduleInTimestamp();
        visionExecutor.execute(() -> doRequestDataForTime(timestamp));
    }

    @Override
    public void onFrameExit()
    {
    }

    @Override
    public void onPreviewConfigure(ImageDescription description)
    {
    }

    @Override
    public void onPreviewFrame(@PassRef TimedImage<?> image)
    {
        visionExecutor.execute(() -> doReceiveFrame(image));
    }

    @Override
    public void release()
    {
        // The frames are released on the executor, so the clear runs in order with pending frame
        // tasks.
        visionExecutor.execute(this::doClear);
        if (null != faceWorker) {
            faceWorker.release();
        }
    }

    @Override
    public void setDeviceOrientation(int orientation)
    {
        if (null != faceWorker) {
            faceWorker.setDeviceOrientation(orientation);
        }
    }

    private void updateFaceInfo(ResourceView detectResultHolder, long timestamp)
    {
        // Worker callbacks are moved onto the stage command queue, so visionData is written there
        // rather than in the callback itself.
        host.getCommandQueue().enqueue(() -> {
            doUpdateFaceData(detectResultHolder, timestamp);
        });
    }
}
