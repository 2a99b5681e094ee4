/*
 * Captures one rendered frame as a Bitmap. capture posts doCapture to the command-queue handler,
 * which installs textureReceiver as the host's capture output and opens an ImageReader of the
 * desired video size. It also builds the blit uniforms from the video transform and input size,
 * then schedules a frame. When the host writes a texture, doTexture blits it into the reader's
 * surface and then detaches, so each capture draws once. The reader's listener copies the RGBA
 * image into a Bitmap and posts it to callbackHandler, where the tracker action ends and the
 * callback runs.
 */
package com.taobao.taopai.stage;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.taobao.taopai.media.MediaGraphicSupport;
import com.taobao.taopai.mediafw.TextureOutputLink;
import com.taobao.taopai.opengl.ArrayBuffer;
import com.taobao.taopai.opengl.BufferFactory;
import com.taobao.taopai.opengl.DefaultCommandQueue;
import com.taobao.taopai.opengl.DrawPass;
import com.taobao.taopai.opengl.Matrix4;
import com.taobao.taopai.opengl.OutputSpec;
import com.taobao.taopai.opengl.Pipeline;
import com.taobao.taopai.opengl.PipelineBuilder;
import com.taobao.taopai.opengl.ResourceResolver;
import com.taobao.taopai.opengl.Sampler;
import com.taobao.taopai.opengl.Texture;
import com.taobao.taopai.ref.AtomicRefCounted;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.taopai.util.BufferUtil;
import com.taobao.tixel.android.graphics.BitmapNative;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * A extension that render current frame as Bitmap.
 */
public final class BitmapOutputExtension extends AbstractExtension {

    private static final String TAG = "BitmapOutputExtension";

    private static final int WHAT_CAPTURE = 1;

    private final ExtensionHost host;

    /**
     * When true, setDesiredVideoSize also resizes the host canvas.
     */
    private final boolean primary;

    protected final DefaultCommandQueue commandQueue;
    private final BufferFactory bufferFactory;

    private final DrawPass drawPassBlit;

    private final ArrayBuffer unitRect;

    private OutputSpec spec;

    /**
     * 3x3 transform folded into the blit matrix by doCapture, identity by default;
     * setVideoTransform stores the caller's array as given.
     */
    private float[] videoTransform = {
            1.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 1.0f,
    };

    /**
     * Pixel size of the captured texture, used as the source rectangle of the blit mapping.
     */
    private int videoInputWidth;

    private int videoInputHeight;

    /**
     * Size of the ImageReader and thus of the captured Bitmap; written on the command queue by
     * doSetOutputSize.
     */
    private int videoWidth;

    private int videoHeight;

    /**
     * Created in the constructor, so results are posted to the looper of the thread that built the
     * extension.
     */
    private final Handler callbackHandler;

    private final TextureOutputLink textureReceiver = new TextureOutputLink() {
        @Override
        public void write(DefaultCommandQueue queue, AtomicRefCounted<Texture> resource, long timestamp) {
            // The texture is drawn only while a capture is pending; the reference is released
            // after doTexture either way.
            doTexture(resource.get(), timestamp);
            resource.release();
        }
    };

    private String captureAction = null;
    CaptureCallback captureCallback;
    private ImageReader imageReader;

    public BitmapOutputExtension(ExtensionHost host, boolean primary) {
        this.callbackHandler = new Handler();
        this.host = host;
        this.primary = primary;

        this.commandQueue = host.getCommandQueue();

        final AssetManager assetManager = host.getContext().getAssets();
        final ResourceResolver resourceResolver = new ResourceResolver(assetManager);

        Pipeline pipelineBlit = new PipelineBuilder()
                .addVertexShader("Texture2D.vsh")
                .addFragmentShader("Texture2D.fsh")
                .addAttrib("aPosition", 0, 2, GLES30.GL_FLOAT, 16, 0)
                .addAttrib("aTexCoord", 1, 2, GLES30.GL_FLOAT, 16, 8)
                .addSampler(0, GLES30.GL_TEXTURE_2D, "sImage")
                .addUniform("uMVP", GLES30.GL_FLOAT_MAT4, 1, 0)
                .addUniform("uMatrixImage", GLES30.GL_FLOAT_MAT4, 1, 64)
                .create(this.commandQueue, resourceResolver);

        this.drawPassBlit = new DrawPass(this.commandQueue, pipelineBlit);
        this.drawPassBlit.setUniformBuffer(
                BufferUtil.toDirect(new float[]{
                        1, 0, 0, 0, // mat4 mvp
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0, 0, 0, 1,

                        1, 0, 0, 0, // mat4 tex
                        0, 1, 0, 0,
                        0, 0, 1, 0,
                        0, 0, 0, 1,
                })
        );

        bufferFactory = new BufferFactory(this.commandQueue, host.getBitmapLoader());

        unitRect = bufferFactory.fromFloatArray(MediaGraphicSupport.newUnitRect());

        drawPassBlit.setArrayBuffer(unitRect);
        drawPassBlit.setSamplers(Sampler.NEAREST_CLAMP_TO_EDGE);
    }

    @SuppressLint("WrongConstant")
    private void doCapture() {
        // Set before the frame below is scheduled, so the host hands that frame's texture to
        // textureReceiver.
        host.setCaptureOutput(textureReceiver);

        final Handler handler = this.commandQueue.getHandler();
        // A reader left from an earlier capture loses its listener and is closed first, so it
        // delivers nothing more.
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, handler);
            imageReader.close();
            this.imageReader = null;
        }

        final OutputSpec spec = new OutputSpec();
        imageReader = ImageReader.newInstance(videoWidth, videoHeight, PixelFormat.RGBA_8888, 20);
        imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(ImageReader reader) {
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

                // The last argument is the row length in pixels: a 1080-wide image with row stride
                // 4352 bytes and pixel stride 4 gives 1088, so each row's 8 padding pixels are
                // skipped.
                BitmapNative.copyPixelsFromBufferByLine(bitmap, buffer, imageWidth, imageHeight, fromStride / toStride);
                callbackHandler.post(() -> doCaptureResult(bitmap));
                ((Buffer) buffer).clear();
                image.close();
            }
        }, handler);
        spec.output = commandQueue.getDevice().createWindowSurfaceRenderOutput(imageReader.getSurface());

        int width = this.videoWidth;
        int height = this.videoHeight;
        int inputWidth = this.videoInputWidth;
        int inputHeight = this.videoInputHeight;

        // Three 4x4 matrices at float offsets 0, 16 and 32 serve as scratch space; at the end,
        // slot 0 holds uMVP and slot 16 holds uMatrixImage, matching the uniform offsets 0 and 64
        // bytes.
        final float[] matrix = new float[16 * 3];

        Matrix4.fromMatrix3T(matrix, 0, videoTransform, 0);

        // Maps input pixels (0,0)-(inputWidth,inputHeight) to normalized coordinates with y
        // flipped, the top-left going to (-1,+1).
        Matrix4.setRectToRect(matrix, 16,
                -1f, +1f, +1f, -1f,  /* destination */
                0f, 0f, inputWidth, inputHeight /* source */
        );

        // multiplyMM applies the right-hand matrix first, so slot 32 maps input pixels to
        // normalized coordinates and then applies videoTransform.
        Matrix.multiplyMM(/*result*/matrix, 32, /*lhs*/matrix, 0, /*rhs*/matrix, 16);


        // Maps normalized coordinates to output pixels: (-1,+1) to (0,0) and (+1,-1) to
        // (width,height).
        Matrix4.setRectToRect(matrix, 16,
                0f, 0f, width, height, /* destination */
                -1f, +1f, +1f, -1f  /* source */
        );

        // Slot 0 now runs the whole chain: input pixels, then videoTransform, then output pixels.
        Matrix.multiplyMM(/*result*/matrix, 0, /*lhs*/matrix, 16, /*rhs*/matrix, 32);


        // The texture matrix stays the identity.
        Matrix.setIdentityM(matrix, 16);

        final ByteBuffer uniformBuffer = BufferUtil.toDirect(matrix, 32);

        drawPassBlit.setUniformBuffer(uniformBuffer);

        spec.setViewport(0, 0, width, height);
        spec.framebuffer = 0;

        this.spec = spec;

        host.scheduleFrame(new ScheduleData()); // will trigger extension to render a frame
    }

    private void doCaptureResult(Bitmap bitmap) {
        // Runs on callbackHandler and ends the tracker action begun in capture.
        if (null != this.captureAction) {
            this.host.getTracker().sendActionEnd(this.captureAction);
        }

        if (null != this.captureCallback) {
            this.captureCallback.captured(bitmap);
        }
    }

    private void doSetOutputSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (primary) {
            host.setCanvasSize(width, height);
        }
    }

    private void doTexture(Texture texture, long timestamp) {
        // Null when no capture is pending or the pending one has already drawn.
        if (spec == null) {
            return;
        }
        drawPassBlit.doSetTexture(0, texture);
        drawPassBlit.doDrawAndCommit(spec);
        // The output is closed and the capture output detached, so later frames are not drawn
        // until the next capture.
        spec.output.close();
        spec = null;
        host.setCaptureOutput(null);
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
        // Only one action is held; a newer capture call replaces it before the earlier result
        // arrives.
        this.captureAction = action;

        if (null != this.captureAction) {
            this.host.getTracker().sendActionBegin(this.captureAction);
        }

        // Setup runs on the command-queue handler, the same handler the reader listener uses.
        this.commandQueue.getHandler().post(() -> doCapture());
    }

    @Override
    public void release() {
        if (imageReader != null) {
            imageReader.setOnImageAvailableListener(null, this.commandQueue.getHandler());
            imageReader.close();
            imageReader = null;
        }
    }

    public void setVideoInputSize(int videoInputWidth, int videoInputHeight) {
        this.videoInputWidth = videoInputWidth;
        this.videoInputHeight = videoInputHeight;
    }

    public void capture() {
        this.capture(null);
    }

    /**
     * Set a callback to receive captured result. Use null to disable.
     */
    public void setCaptureCallback(CaptureCallback callback) {
        this.captureCallback = callback;
    }

    public void setDesiredVideoSize(int width, int height) {
        // Applied on the command queue, not at once; a capture uses whatever size has been applied
        // when doCapture runs.
        this.commandQueue.enqueue(() -> doSetOutputSize(width, height));
    }

    public void setVideoTransform(float[] matrix) {
        this.videoTransform = matrix;
    }

    public interface CaptureCallback {
        @UiThread
        void captured(Bitmap bitmap);
    }
}
