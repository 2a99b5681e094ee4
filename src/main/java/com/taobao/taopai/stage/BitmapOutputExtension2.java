/*
 * Captures rendered frames as Bitmaps by redirecting the host's render output into an ImageReader
 * surface of the desired picture size. capture posts doCapture to the command-queue handler, which
 * tears down any previous output and reader, opens a new reader and registers its surface with the
 * host. Each image the reader receives is copied into an ARGB_8888 Bitmap and handed to the
 * callback on that same handler. The output is not detached when an image arrives; only the next
 * capture or release removes it.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.RenderOutput;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.graphics.BitmapNative;
import com.taobao.tixel.api.function.Consumer;
import com.taobao.tixel.logging.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A extension that render current frame as Bitmap.
 */
public final class BitmapOutputExtension2 extends AbstractExtension {

    private static final String TAG = "BitmapOutputExtension";

    private final ExtensionHost host;

    protected final DefaultCommandQueue commandQueue;
    /**
     * Kept so the output can be detached from the host and closed before a new one replaces it.
     */
    private RenderOutput currentOutput;

    private Consumer<Bitmap> captureCallback;

    private int picWidth;

    private int picHeight;

    private String captureAction = null;
    private ImageReader imageReader;

    public BitmapOutputExtension2(ExtensionHost host) {
        this.host = host;
        this.commandQueue = host.getCommandQueue();
    }

    @SuppressLint("WrongConstant")
    private void doCapture() {
        final Handler handler = this.commandQueue.getHandler();
        // The host is detached before the output is closed, so it stops rendering into the surface
        // first.
        if (this.currentOutput != null) {
            this.host.setRenderOutput(null, 0, 0);
            this.currentOutput.close();
            this.currentOutput = null;
        }
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            this.imageReader = null;
        }

        // At most two images can be held at once; each is closed right after its pixels are
        // copied.
        imageReader = ImageReader.newInstance(picWidth, picHeight, PixelFormat.RGBA_8888, 2);
        imageReader.setOnImageAvailableListener(reader -> {
            Image image = guardedAcquireNextImage(reader);
            if (image == null) {
                return;
            }
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int toStride = planes[0].getPixelStride();//4
            int fromStride = planes[0].getRowStride();//width * 4
            Bitmap bitmap = Bitmap.createBitmap(
                    imageWidth,
                    imageHeight,
                    Bitmap.Config.ARGB_8888);

            // fromStride / toStride is the row length in pixels, padding included, which the copy
            // uses to step from row to row.
            BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, imageWidth, imageHeight, fromStride / toStride);
            // The result is posted to the command-queue handler, the same thread this listener
            // runs on.
            handler.post(() -> doCaptureResult(bitmap));
            ((Buffer) buffer).clear();
            image.close();
        }, handler);

        final GraphicsDevice device = commandQueue.getDevice();
        final RenderOutput output;
        try {
            output = device.createWindowSurfaceRenderOutput(imageReader.getSurface());
            this.currentOutput = output;
        } catch (Exception e) {
            Log.e(TAG, "surface maybe invalid", e);
            return;
        }

        // From here the host renders at picWidth x picHeight into the reader's surface.
        this.host.setRenderOutput(output, picWidth, picHeight);
    }

    private void doCaptureResult(Bitmap bitmap) {
        if (null != this.captureAction) {
            this.host.getTracker().sendActionEnd(this.captureAction);
        }

        if (null != this.captureCallback) {
            this.captureCallback.accept(bitmap);
        }
    }

    private void doSetOutputSize(int width, int height) {
        picWidth = width;
        picHeight = height;
        // The host canvas is resized as well, so rendered frames match the reader's size.
        this.host.setCanvasSize(picWidth, picHeight);
    }

    @Nullable
    private static Image guardedAcquireNextImage(@NonNull ImageReader imageReader) {
        try {
            return imageReader.acquireNextImage();
        } catch (Throwable e) {
            // report the failure and skip this frame
            Trackers.sendError(0, e);
            return null;
        }
    }

    /**
     * Request the extension render a frame and take it out as Bitmap.
     */
    public void capture(String action) {
        this.captureAction = action;

        if (null != this.captureAction) {
            this.host.getTracker().sendActionBegin(this.captureAction);
        }

        this.commandQueue.getHandler().post(() -> doCapture());
    }

    @Override
    public void release() {
        // Detaches the host even when no output was made, then closes the output and the reader.
        this.host.setRenderOutput(null, 0, 0);

        if (this.currentOutput != null) {
            this.currentOutput.close();
            this.currentOutput = null;
        }

        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, this.commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public void capture() {
        this.capture(null);
    }

    /**
     * Set a callback to receive captured result. Use null to disable.
     */
    public void setCaptureCallback(Consumer<Bitmap> callback) {
        this.captureCallback = callback;
    }

    public void setDesiredPicSize(int width, int height) {
        // Applied on the command queue rather than at once; doCapture reads picWidth and picHeight
        // from there.
        this.commandQueue.enqueue(() -> doSetOutputSize(width, height));
    }
}
