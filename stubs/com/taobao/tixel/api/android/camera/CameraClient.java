/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.android.camera): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.android.camera;

import android.view.SurfaceHolder;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.taopai.camera.DefaultVideoStrategy;

/**
 * The camera is never reached: every query gives a fixed answer (no characteristics, no preview
 * description, no front camera, no flashlight), start, stop and the output and receiver methods do
 * nothing, and the setters only store their argument in fields that nothing reads.
 */
public class CameraClient {
    /** The characteristics of the camera in use, or null while none is open. */
    public com.taobao.tixel.android.camera.CameraCharacteristicSet getActiveCameraCharacteristicSet() {
        return null;
    }

    private Callback mCallback;
    private int mFacing;
    private boolean mFlashlight;
    private boolean mPermissionGranted;
    private boolean mRecordingHint;
    private DefaultVideoStrategy mVideoStrategy;

    public void addOutputTarget(SurfaceHolder p0) {
    }

    public boolean hasFrontFacingCamera() {
        return false;
    }

    public void setFacing(int p0) {
        this.mFacing = p0;
    }

    public com.taobao.taopai.media.ImageDescription getPreviewImageDescription() {
        return null;
    }

    public void stop() {
    }

    public void start() {
    }

    public void setFlashlight(boolean p0) {
        this.mFlashlight = p0;
    }

    public boolean hasFlashlight() {
        return false;
    }

    public void setRecordingHint(boolean p0) {
        this.mRecordingHint = p0;
    }

    public void setPermissionGranted(boolean p0) {
        this.mPermissionGranted = p0;
    }

    public void setCallback(Callback p0) {
        this.mCallback = p0;
    }

    public void addCameraPreviewReceiver(PreviewReceiver p0) {
    }

    public void setVideoStrategy(DefaultVideoStrategy p0) {
        this.mVideoStrategy = p0;
    }

    public static class AutoFocusCallback {
        public void onAutoFocus(boolean p0, CameraImpl p1) {
        }
    }

    public interface Callback {
        void onStop(CameraClient p0);
        void onError(CameraClient p0, int p1, Exception p2);
        void onOpen(CameraClient p0);
        void onConfigure(CameraClient p0);
        default void onPreviewStart(CameraClient p0) {
        }
    }
}
