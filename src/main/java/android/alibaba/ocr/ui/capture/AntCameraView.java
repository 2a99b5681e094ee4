package android.alibaba.ocr.ui.capture;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * Camera preview of the card scan: holds the preview surface, opens the camera once the
 * surface and the CAMERA permission are there, and hands each preview frame (NV21) to its
 * listener.
 */
public class AntCameraView extends FrameLayout {

    private static final String TAG = "AntCameraView";

    /**
     * Told when the preview runs, when the camera can't be opened, and of every frame.
     */
    public interface CameraListener {

        void onPrepared();

        void onOpenCameraFailed();

        void onFrame(byte[] data, int width, int height);
    }

    private final PreviewCameraView mCameraView;

    public AntCameraView(Context context, CameraParams params) {
        super(context);
        mCameraView = new PreviewCameraView(context);
        mCameraView.setCameraParams(params);
        addView(mCameraView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The activity or fragment that asks for the CAMERA permission.
     */
    public void setActivityOrFragment(Object activityOrFragment) {
        mCameraView.setActivityOrFragment(new WeakReference<Object>(activityOrFragment));
    }

    public void setCameraListener(CameraListener listener) {
        mCameraView.setCameraListener(listener);
    }

    public Camera getCamera() {
        return mCameraView.getCamera();
    }

    public Camera.Size getPreviewSize() {
        return mCameraView.getPreviewSize();
    }

    public int getDisplayOrientation() {
        return mCameraView.getDisplayOrientation();
    }

    /**
     * Releases the camera; true when one was open and is released now.
     */
    public boolean releaseCamera() {
        return mCameraView.releaseCamera();
    }

    /**
     * Opens the camera again on the surface kept from before, e.g. after a pause.
     */
    public Camera reopenCamera(int flags) {
        return mCameraView.reopenCamera(flags);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        mCameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The preview surface itself, inside this view.
     */
    private static class PreviewCameraView extends CameraView implements Camera.PreviewCallback {

        PreviewCameraView(Context context) {
            super(context);
        }

        @Override
        public Camera reopenCamera(int flags) {
            releaseCamera();
            initCameraError = false;
            if (mSurfaceTexture != null) {
                handleOnSurfaceTextureAvailable(mSurfaceTexture, null);
            }
            return mCamera;
        }

        @Override
        public void handleOnSurfaceTextureAvailable(SurfaceTexture st, Point surfaceSize) {
            try {
                initCamera(surfaceSize);
                mCamera.setPreviewTexture(st);
                Camera.Size size = mCamera.getParameters().getPreviewSize();
                mPreviewSize = size;
                int bufferSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                mCamera.addCallbackBuffer(new byte[bufferSize]);
                mCamera.setPreviewCallbackWithBuffer(this);
                startPreview();
            } catch (Exception e) {
                Log.e(TAG, "open camera error", e);
                notifyOpenCameraError();
                return;
            }
            notifyPrepared();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            releaseCamera();
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Size size = mPreviewSize;
            if (mListener != null && data != null && size != null) {
                mListener.onFrame(data, size.width, size.height);
            }
            if (camera != null && data != null) {
                camera.addCallbackBuffer(data);
            }
        }
    }
}
