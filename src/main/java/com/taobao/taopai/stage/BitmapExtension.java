/*
 * Feeds a Bitmap into the stage as its source image. setBitmap records the render timestamp at
 * once and queues the bitmap, orientation and crop onto the host's command queue. There,
 * doSetImage works out the output size and a transform matrix, and doSendImage draws the bitmap
 * into the SurfaceTexture of an image host. When a VisionWorker is given, each sent bitmap is also
 * queued for vision processing, and only the result whose sequence matches the latest request is
 * published. Frames are scheduled when the image turns ready, and again after a frame while the
 * image stays dirty.
 */
package com.taobao.taopai.stage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.stage.content.ResourceView;
import com.taobao.tixel.graphics.OrientationSupport;
import com.taobao.tixel.logging.Log;
import com.taobao.tixel.vision.VisionWorker;

public final class BitmapExtension extends AbstractExtension implements OnReadyStateChangedCallback {

    private static final String TAG = "BitmapExtension";

    private final ExtensionHost host;
    private final VisionWorker visionWorker;

    /**
     * Created in onCreate and nulled in onDestroy; doSendImage returns early while it is null,
     * keeping the bitmap for onCreate to draw.
     */
    private SurfaceTextureImageHost image;
    /**
     * Holds the latest vision result; its sequence is set when a bitmap is queued to the worker,
     * and results are accepted only if they carry that same sequence.
     */
    private final DataHost visionData;

    private int orientation = 0;

    /**
     * Crop in post-orientation coordinates; a rect with zero width or height means no crop.
     */
    private final Rect cropRect = new Rect();

    private final Matrix transform = new Matrix();

    private int width;
    private int height;

    private float renderTimestamp = 0;

    /**
     * Incremented by each doSetImage and sent to the vision worker as the TimedImage timestamp.
     */
    private long sequence = 0;

    /**
     * Recently set Bitmap.
     */
    private Bitmap bitmap;

    public BitmapExtension(@NonNull ExtensionHost host, @Nullable VisionWorker visionWorker) {
        this.host = host;
        this.visionWorker = visionWorker;
        this.visionData = new DataHost();
    }

    @Override
    public void onCreate() {
        DefaultCommandQueue commandQueue = this.host.getCommandQueue();
        // Registers this extension as the ready-state callback, so onReadyStateChanged runs when
        // the image host changes state.
        this.image = new SurfaceTextureImageHost(commandQueue, this);
        this.host.setSourceImage(image);

        if (null != visionWorker) {
            host.setVisionData(visionData);
        }

        // Draws a bitmap that was set before the image host existed; returns at once if there is
        // none.
        doSendImage();
    }

    @Override
    public void onDestroy() {
        this.host.setSourceImage(null);
        this.image.release();
        this.image = null;
    }

    @Override
    public void onFrameExit() {
        // If the image is still dirty after a frame, it is cleared and another frame is requested
        // so its content gets rendered.
        if (image.isDirty()) {
            image.doClear();
            scheduleFrame();
        }
    }

    @Override
    public void onReadyStateChanged(Object source) {
        if (!image.isReady()) {
            return;
        }

        // lazy strategy.
        if (host.hasPendingFrame()) {
            host.notifyProgress();
        } else {
            scheduleFrame();
        }
    }

    @Override
    public void release() {
        if (null != visionWorker) {
            visionWorker.release();
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, null);
    }

    public void setBitmap(Bitmap bitmap, @Nullable Rect rect) {
        // Orientation 1 falls to the default branch of setMatrix, so the bitmap is neither rotated
        // nor flipped.
        setBitmap(bitmap, 1, rect);
    }

    public void setBitmap(Bitmap bitmap, int orientation) {
        setBitmap(bitmap, orientation, null);
    }

    public void setBitmap(Bitmap bitmap, int orientation, @Nullable Rect rect) {
        setBitmap(bitmap, orientation, rect, 0);
    }

    public void setBitmap(Bitmap bitmap, int orientation, @Nullable Rect rect, float renderTimestamp) {
        // Written on the calling thread, unlike the other state, which is set on the command
        // queue; scheduleFrame reads it.
        this.renderTimestamp = renderTimestamp;
        // The rect's fields are copied now, so later changes the caller makes to the same Rect
        // don't reach the queued task; a null rect becomes 0,0,0,0, meaning no crop.
        final int cropRectLeft = rect == null ? 0 : rect.left;
        final int cropRectTop = rect == null ? 0 : rect.top;
        final int cropRectRight = rect == null ? 0 : rect.right;
        final int cropRectBottom = rect == null ? 0 : rect.bottom;
        this.host.getCommandQueue().enqueue(() -> doSetImage(bitmap, orientation, cropRectLeft, cropRectTop, cropRectRight, cropRectBottom));
    }

    private void onVisionResult(ResourceView resource, long sequence) {
        this.host.getCommandQueue().enqueue(() -> doVisionResult(resource, sequence));
    }

    private void doSendImage() {
        if (null == this.image) {
            return;
        }

        if (null == this.bitmap) {
            return;
        }

        // Both are cleared first so image state and vision results from the previous bitmap are
        // not shown with the new one.
        this.image.doClear();
        this.visionData.doClear();

        if (null != this.visionWorker) {
            TimedImage<Bitmap> timedImage = new TimedImage<>(this.bitmap, (resource, userData) -> {
            });
            // This reads the field incremented in doSetImage, because the local of the same name
            // is declared only in the next statement.
            timedImage.setTimestamp(sequence);
            timedImage.setOrientation(this.orientation);
            long sequence = this.visionWorker.enqueueImage(
                    timedImage,
                    this::onVisionResult
            );
            // Storing the worker's returned sequence lets doVisionResult drop results for bitmaps
            // that have since been replaced.
            this.visionData.setSequence(sequence);
        }

        SurfaceTexture surfaceTexture = this.image.getSurfaceTexture();
        surfaceTexture.setDefaultBufferSize(this.width, this.height);
        Surface surface = new Surface(surfaceTexture);
        try {
            Canvas canvas = surface.lockCanvas(null);
            try {
                // transform rotates or flips the bitmap into place and moves the crop corner to
                // 0,0; whatever falls outside the width by height buffer is cut off.
                canvas.drawBitmap(this.bitmap, this.transform, null);
            } finally {
                surface.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            // A failure to lock or draw is logged, and the surface is still released below.
            Log.e(TAG, "", e);
        }
        surface.release();
    }

    private void doSetImage(Bitmap bitmap, int orientation, int left, int top, int right, int bottom) {
        this.sequence++;

        this.bitmap = bitmap;
        this.orientation = orientation;
        this.cropRect.set(left, top, right, bottom);

        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        // Example: a crop of 10,20,110,220 gives 100x200 whatever the orientation; with no crop, a
        // 400x300 bitmap whose orientation swaps sides gives 300x400.
        if (this.cropRect.width() > 0 && cropRect.height() > 0) {
            this.width = cropRect.width();
            this.height = cropRect.height();
        } else {
            boolean swapWidthAndHeight = OrientationSupport.shouldSwapWidthAndHeight(orientation);
            this.width = swapWidthAndHeight ? bitmapHeight : bitmapWidth;
            this.height = swapWidthAndHeight ? bitmapWidth : bitmapHeight;
        }

        //calculate transform matrix for rotating, mirroring and clipping of bitmap
        setMatrix(this.transform, orientation, this.cropRect, bitmapWidth, bitmapHeight);

        doSendImage();
    }

    private void doVisionResult(ResourceView resource, long sequence) {
        // A result from an older request is dropped, so a late result for a replaced bitmap never
        // overwrites newer data.
        if (sequence == this.visionData.getSequence()) {
            this.visionData.set(resource, sequence);
            this.host.notifyProgress();
        }
    }

    private void scheduleFrame() {
        final ScheduleData scheduleData = new ScheduleData();
        scheduleData.outTimestamp = renderTimestamp;
        this.host.scheduleFrame(scheduleData);
    }

    /**
     * Orientation codes follow the EXIF convention, 1 normal through 8 rotate 270. Cases 5 to 8
     * move the bitmap center to the origin, rotate (and flip), then shift so the result starts at
     * 0,0. Case 6 on a 400x300 bitmap: corner (0,0) goes to (-200,-150), rotates to (150,-200),
     * then lands at (300,0); corner (400,300) goes to (200,150), then (-150,200), then (0,400),
     * filling 300x400.
     */
    private static void setMatrix(Matrix matrix, int orientation, Rect cropRect, int bitmapWidth, int bitmapHeight) {
        float halfWidth = bitmapWidth / 2f;
        float halfHeight = bitmapHeight / 2f;

        matrix.reset();
        switch (orientation) {
            case 2: // flip horizontal
                // Mirrors about x = halfWidth, so x becomes bitmapWidth - x.
                matrix.postScale(-1, 1, halfWidth, 0);
                break;
            case 3: // rotate 180
                matrix.postRotate(180, halfWidth, halfHeight);
                break;
            case 4: // flip vertical
                matrix.postScale(1, -1, 0, halfHeight);
                break;
            case 5: // transpose
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(270);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case 6: // rotate 90
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(90);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case 7: // transverse
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(90);
                matrix.postScale(1, -1);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            case 8: // rotate 270
                matrix.postTranslate(-halfWidth, -halfHeight);
                matrix.postRotate(270);
                matrix.postTranslate(halfHeight, halfWidth);
                break;
            default:
                //don't transform;
                break;
        }


        // Applied after orientation, so cropRect is in rotated coordinates; shifting by its
        // top-left puts the crop's corner at the buffer origin.
        if (cropRect.width() > 0 && cropRect.height() > 0) {
            // rect clip
            matrix.postTranslate(-cropRect.left, -cropRect.top);
        }
    }
}
