/*
 * Wraps one legacy android.hardware.Camera by index. The constructor reads its CameraInfo; open
 * acquires the hardware, sets a 90-degree display rotation, applies focus and stabilization
 * settings for the mode, and snapshots the parameters and supported sizes. Configure and preview
 * calls then work on those cached parameters, and size matching picks the candidate whose aspect
 * ratio is nearest a target. Except for the constructor, getFacing, getId and the size getters,
 * the methods need open to have run first because they use mCamera or mCameraParameters. close
 * stops the preview and releases the hardware.
 */
package com.taobao.gpuview.support.media.camera.cameraImpl;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.SizeSurfaceTexture;
import com.taobao.gpuview.support.media.camera.Camera;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class CameraDeviceImpl extends Camera.CameraDevice implements Camera.ICameraConfigure {
    private final int mId;
    private final android.hardware.Camera.CameraInfo mCameraInfo = new android.hardware.Camera.CameraInfo();
    private final LinkedList<Size<Integer>> mPreviewSizes = new LinkedList<>();
    private final LinkedList<Size<Integer>> mPictureSizes = new LinkedList<>();
    private final LinkedList<Size<Integer>> mVideoSizes = new LinkedList<>();
    private android.hardware.Camera mCamera;
    private android.hardware.Camera.Parameters mCameraParameters;
    private Camera.CameraMode mCameraMode;
    private Size<Integer> mVideoSize;
    private SizeSurfaceTexture mPreviewSurfaceTexture;

    public CameraDeviceImpl(int id) {
        mId = id;
        android.hardware.Camera.getCameraInfo(id, mCameraInfo);
    }

    /**
     * In record mode, continuous video focus and stabilization are enabled when supported;
     * otherwise continuous picture focus is used. The settings are written back before the size
     * lists are rebuilt.
     */
    private void checkCameraCharacteristics() {
        mCameraParameters = mCamera.getParameters();
        List<String> focusModes = mCameraParameters.getSupportedFocusModes();
        if (mCameraMode == Camera.CameraMode.RECORD_VIDEO) {
            if (focusModes != null && focusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCameraParameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            if (mCameraParameters.isVideoStabilizationSupported()) {
                mCameraParameters.setVideoStabilization(true);
            }
        } else {
            if (focusModes != null && focusModes.contains(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                mCameraParameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
        }
        mCamera.setParameters(mCameraParameters);
        // The lists are cleared so that reopening the device does not append duplicate entries.
        mPreviewSizes.clear();
        mPictureSizes.clear();
        mVideoSizes.clear();
        for (android.hardware.Camera.Size size : mCameraParameters.getSupportedPreviewSizes()) {
            mPreviewSizes.addLast(new Size<>(size.width, size.height));
        }
        for (android.hardware.Camera.Size size : mCameraParameters.getSupportedPictureSizes()) {
            mPictureSizes.addLast(new Size<>(size.width, size.height));
        }
        List<android.hardware.Camera.Size> videoSizes = mCameraParameters.getSupportedVideoSizes();
        // getSupportedVideoSizes returns null when the camera has no separate video sizes, so
        // preview sizes stand in.
        if (videoSizes == null) {
            videoSizes = mCameraParameters.getSupportedPreviewSizes();
        }
        for (android.hardware.Camera.Size size : videoSizes) {
            mVideoSizes.addLast(new Size<>(size.width, size.height));
        }
        // This resets the video size on each open, discarding any earlier setVideoSize; getFirst
        // throws if the list is empty.
        mVideoSize = mVideoSizes.getFirst();
    }

    // Picks the size whose aspect ratio is closest to the requested one.
    private Size<Integer> findMostMatchedSize(List<Size<Integer>> sizes, Size<Integer> matchedSize) {
        // The first entry seeds the search, so an empty list throws IndexOutOfBoundsException.
        Size<Integer> bestSize = sizes.get(0);
        float targetRatio = matchedSize.aspectRatio();
        float bestSizeDiff = Math.abs(bestSize.aspectRatio() - targetRatio);
        for (Size<Integer> size : sizes) {
            float diff = Math.abs(size.aspectRatio() - targetRatio);
            // Strict less-than keeps the earliest of equally close sizes: with a target ratio of
            // 1.78 and candidates at 1.33, 1.78 and 1.78, the first 1.78 entry wins.
            if (diff < bestSizeDiff) {
                bestSizeDiff = diff;
                bestSize = size;
            }
        }
        return bestSize;
    }

    public void close() {
        // The preview is stopped before release; getCamera returns null afterwards.
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void open(Camera.CameraMode mode) {
        mCameraMode = mode;
        mCamera = android.hardware.Camera.open(mId);
        mCamera.setDisplayOrientation(90);
        checkCameraCharacteristics();
    }

    @Override
    public Camera.ICameraConfigure setPreviewSize(Size<Integer> size) {
        // Applied to the hardware at once; needs the parameters cached by open.
        mCameraParameters.setPreviewSize(size.width, size.height);
        mCamera.setParameters(mCameraParameters);
        return this;
    }

    public boolean startPreview(SizeSurfaceTexture surfaceTexture) {
        mPreviewSurfaceTexture = surfaceTexture;
        android.hardware.Camera.Size s = mCameraParameters.getPreviewSize();
        // Width and height are swapped to match the 90-degree rotation: a 1920x1080 preview gives
        // updateSize(1080, 1920).
        mPreviewSurfaceTexture.updateSize(s.height, s.width);
        try {
            mCamera.setPreviewTexture(mPreviewSurfaceTexture);
            mCamera.startPreview();
            return true;
        } catch (IOException e) {
            // The texture stays stored even though the preview did not start.
            return false;
        }
    }

    public android.hardware.Camera getCamera() {
        return mCamera;
    }

    // Maps Android's facing values onto this library's (front = 0, back = 1).
    @Override
    public int getFacing() {
        if (mCameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK) {
            return 1;
        } else if (mCameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return 0;
        } else {
            // Any other facing value is passed through unchanged.
            return mCameraInfo.facing;
        }
    }

    public int getId() {
        return mId;
    }

    @Override
    public Size<Integer> getMostMatchedPictureSize(Size<Integer> target) {
        return findMostMatchedSize(mPictureSizes, target);
    }

    @Override
    public Size<Integer> getMostMatchedPreviewSize(Size<Integer> target) {
        return findMostMatchedSize(mPreviewSizes, target);
    }

    @Override
    public Size<Integer> getMostMatchedVideoSize(Size<Integer> target) {
        return findMostMatchedSize(mVideoSizes, target);
    }

    @Override
    public List<Size<Integer>> getSupportedPictureSize() {
        // These getters return the internal lists themselves, so caller changes affect matching
        // until the next open refills them.
        return mPictureSizes;
    }

    @Override
    public List<Size<Integer>> getSupportedPreviewSize() {
        return mPreviewSizes;
    }

    @Override
    public List<Size<Integer>> getSupportedVideoSize() {
        return mVideoSizes;
    }

    public Size<Integer> getVideoSize() {
        return mVideoSize;
    }

    @Override
    public Camera.ICameraConfigure setFlashMode() {
        return this;
    }

    @Override
    public Camera.ICameraConfigure setFocusMode() {
        return this;
    }

    @Override
    public Camera.ICameraConfigure setPictureSize(Size<Integer> size) {
        return this;
    }

    @Override
    public Camera.ICameraControl setVideoSize(Size<Integer> size) {
        // The size is not checked against the supported list; CameraDeviceImpl.open overwrites it,
        // and Camera1Impl.startRecord reads it.
        mVideoSize = size;
        return this;
    }
}
