/*
 * Acts as the shared board between a compositor and its extensions. Setters store the outputs, the
 * source image, vision data, the render output and sizes, and extensions read them back. Frame
 * scheduling goes through the command queue: scheduleFrame records the pending frame and its
 * timestamp and renders at once unless a frame was already pending. notifyProgress renders a
 * waiting frame, and the compositor's doFrame clears the mark.
 */
package com.taobao.taopai.stage;

import android.content.Context;

import com.taobao.taopai.mediafw.RenderStateOutputLink;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.tracking.CompositorTracker;

/**
 * What a compositor offers its extensions: its command queue and context, the inputs and outputs
 * they bind, and frame scheduling. Frames run on the command queue.
 */
public class ExtensionHost {
    private final AbstractCompositor compositor;
    private final Context context;
    private final DefaultCommandQueue commandQueue;
    private final ResourceResolver bitmapLoader;
    private CompositorTracker tracker;

    private TextureOutputLink captureOutput;
    private TextureOutputLink videoOutput;
    private RenderStateOutputLink renderStateOutput;
    private SurfaceTextureImageHost sourceImage;
    private DataHost visionData;
    private RenderOutput renderOutput;
    private int renderOutputWidth;
    private int renderOutputHeight;
    private int canvasWidth;
    private int canvasHeight;

    /**
     * Non-null from scheduleFrame until doFrame clears it. Only its presence is tested here.
     */
    private ScheduleData pendingFrame;
    /**
     * Copied from ScheduleData.outTimestamp in seconds, since the getter scales it by one million
     * to get microseconds.
     */
    private float scheduleInTimestamp;

    /**
     * Package-private, so only a compositor in this package builds its host.
     */
    ExtensionHost(AbstractCompositor compositor, Context context, DefaultCommandQueue commandQueue) {
        this.compositor = compositor;
        this.context = context;
        this.commandQueue = commandQueue;
        // Built from the context's assets at construction, so a null context fails here.
        this.bitmapLoader = new ResourceResolver(context.getAssets());
    }

    public DefaultCommandQueue getCommandQueue() {
        return commandQueue;
    }

    public Context getContext() {
        return context;
    }

    public ResourceResolver getBitmapLoader() {
        return bitmapLoader;
    }

    public CompositorTracker getTracker() {
        return tracker;
    }

    void setTracker(CompositorTracker tracker) {
        this.tracker = tracker;
    }

    public void setCaptureOutput(TextureOutputLink output) {
        this.captureOutput = output;
    }

    public TextureOutputLink getCaptureOutput() {
        return captureOutput;
    }

    public void setVideoOutput(TextureOutputLink output) {
        this.videoOutput = output;
    }

    public TextureOutputLink getVideoOutput() {
        return videoOutput;
    }

    public void setRenderStateOutput(RenderStateOutputLink output) {
        this.renderStateOutput = output;
    }

    public void notifyRenderState(int state, Object data) {
        // Read once into a local so that the null check and the call use the same link.
        RenderStateOutputLink output = renderStateOutput;
        if (null != output) {
            output.renderStateNotify(state, data);
        }
    }

    public void setSourceImage(SurfaceTextureImageHost image) {
        this.sourceImage = image;
    }

    public SurfaceTextureImageHost getSourceImage() {
        return sourceImage;
    }

    public void setVisionData(DataHost data) {
        this.visionData = data;
    }

    public DataHost getVisionData() {
        return visionData;
    }

    public void setRenderOutput(RenderOutput output, int width, int height) {
        this.renderOutput = output;
        this.renderOutputWidth = width;
        this.renderOutputHeight = height;
    }

    public RenderOutput getRenderOutput() {
        return renderOutput;
    }

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    /** True while a scheduled frame waits for its inputs. */
    public boolean hasPendingFrame() {
        return null != pendingFrame;
    }

    /** Asks the compositor to render a frame at the timestamp the data names. */
    public void scheduleFrame(ScheduleData data) {
        commandQueue.enqueue(() -> {
            // If a frame is already pending, only its data and timestamp are replaced, so
            // schedules coalesce into the waiting frame instead of each starting a doFrame.
            boolean wasPending = null != pendingFrame;
            pendingFrame = data;
            scheduleInTimestamp = data.outTimestamp;
            if (!wasPending) {
                compositor.doFrame(this);
            }
        });
    }

    /** An input became ready; a waiting frame is rendered now. */
    public void notifyProgress() {
        commandQueue.enqueue(() -> {
            // Does nothing when no frame waits, so progress reported with nothing scheduled costs
            // only one queued task.
            if (null != pendingFrame) {
                compositor.doFrame(this);
            }
        });
    }

    void clearPendingFrame() {
        // Called by doFrame on both its paused and rendered paths, which re-arms scheduleFrame to
        // render directly.
        pendingFrame = null;
    }

    /** The timestamp, in microseconds, of the frame being rendered. */
    public long getScheduleInTimestamp() {
        // Scaled in float arithmetic and then truncated. For example, 1.5 becomes 1500000. Near
        // 100 seconds one float step is about 8 microseconds, so large timestamps lose microsecond
        // precision.
        return (long) (scheduleInTimestamp * 1000000);
    }
}
