package com.taobao.taopai.camera.v2;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureRequest.Builder;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.os.Handler;
import android.util.Log;

import com.taobao.taopai.android.media.SharedImageReader;
import com.taobao.taopai.camera.CameraImpl;
import com.taobao.tixel.api.android.camera.CameraClient.AutoFocusCallback;

/**
 * Sends the capture requests of one camera session: the repeating preview, a focus trigger and a
 * still picture, each on the background handler.
 */
public class CameraCaptureManager2 {
    private static final String TAG = "CameraCaptureManager2";

    /** Told when the capture that carried a focus trigger has completed. */
    public interface AutoFocusCompleteListener {
        void onAutoFocusComplete(CameraCaptureSession session, CaptureRequest request, CaptureResult result,
                AutoFocusCallback callback);
    }

    private final Builder previewBuilder;
    private final Builder pictureBuilder;
    private final CameraCaptureSession session;
    private final Handler backgroundHandler;
    private final CameraCaptureSession.CaptureCallback captureCallback = new CameraCaptureSession.CaptureCallback() {
    };

    public CameraCaptureManager2(Builder previewBuilder, Builder pictureBuilder, CameraCaptureSession session,
            Handler handler, Handler backgroundHandler, CameraDevice device, SharedImageReader pictureReader) {
        this.previewBuilder = previewBuilder;
        this.pictureBuilder = pictureBuilder;
        this.session = session;
        this.backgroundHandler = backgroundHandler;
    }

    public void release() {
    }

    /** Captures a still picture; its image arrives through the picture reader. */
    public void takePicture(boolean autoFocusActive) {
        try {
            session.capture(pictureBuilder.build(), captureCallback, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "takePicture", e);
        }
    }

    /** The callback of the repeating preview request. */
    public CameraCaptureSession.CaptureCallback getCaptureCallback() {
        return captureCallback;
    }

    /** Sends the preview request once, with the focus trigger the caller set, and tells the listener when it completes. */
    public void autoFocus(CameraImpl camera, final AutoFocusCallback callback, final AutoFocusCompleteListener listener) {
        try {
            session.capture(previewBuilder.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureCompleted(CameraCaptureSession s, CaptureRequest request, TotalCaptureResult result) {
                    listener.onAutoFocusComplete(s, request, result, callback);
                }
            }, backgroundHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            Log.e(TAG, "autoFocus", e);
        }
    }
}
