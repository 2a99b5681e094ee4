/*
 * Opens the camera only while the fragment is resumed and its surface exists: onResume and
 * surfaceCreated each check the other condition, so whichever comes last opens it. Pausing, losing
 * the surface or being destroyed releases the camera. Each preview frame is passed to the scan
 * controller with the preview size and format read when the camera opened.
 */
package com.cyrarex.kakalib;

import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyrarex.kakalib.util.KakaLibLog;

import java.io.IOException;

/**
 * Shows the back camera's preview and hands each preview frame to the scan controller. Without
 * a camera (or without the permission) the page stays dark and nothing is scanned.
 */
public class CaptureCodeFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureCodeFragment";

    /**
     * Set from outside; frames are dropped while it is null, and onDestroy destroys it.
     */
    private KakaLibScanController scanController;
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Stays null until a camera has opened, so frames before then are ignored; it is not cleared
     * on close.
     */
    private Point previewSize;
    private int previewFormat = ImageFormat.NV21;
    /**
     * True between surfaceCreated and surfaceDestroyed; setPreviewDisplay needs a live surface.
     */
    private boolean surfaceReady;
    private boolean albumButtonVisible;
    private boolean torchButtonShown;

    public void setScanController(KakaLibScanController scanController) {
        this.scanController = scanController;
    }

    public KakaLibScanController getScanController() {
        return scanController;
    }

    /**
     * Whether the page offers to read a code from an album image. The page draws no buttons of
     * its own (only the camera preview), so the choice is only kept.
     */
    public void setGetImageFromAlbumButtonVisibility(boolean visible) {
        this.albumButtonVisible = visible;
    }

    /** Whether the page offers the torch switch; kept the same way. */
    public void setTorchButtonShow(boolean show) {
        this.torchButtonShown = show;
    }

    /** The size of the camera preview, once it runs. */
    public Point getPreviewSize() {
        return previewSize;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        surfaceView = new SurfaceView(inflater.getContext());
        root.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (surfaceReady) {
            openCamera(surfaceView.getHolder());
        }
    }

    @Override
    public void onPause() {
        // The camera is released whenever the page leaves the front; onResume opens it again if
        // the surface is still there.
        closeCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        closeCamera();
        if (scanController != null) {
            // The controller shuts down its decoding and result processers here, so it cannot be
            // reused after this.
            scanController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        surfaceReady = true;
        if (isResumed()) {
            openCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        surfaceReady = false;
        closeCamera();
    }

    private void openCamera(SurfaceHolder holder) {
        // Both onResume and surfaceCreated can get here, so an open camera is kept rather than
        // opened twice.
        if (camera != null) {
            return;
        }
        try {
            // Opens the first back-facing camera; on a device without one it returns null and the
            // page stays dark.
            camera = Camera.open();
            if (camera == null) {
                return;
            }
            // Turns only the shown preview for portrait use; the frame bytes still come in the
            // sensor's orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            // The size and format are taken from the camera's current parameters, which later
            // frames are assumed to follow.
            previewSize = new Point(size.width, size.height);
            previewFormat = parameters.getPreviewFormat();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            KakaLibLog.Loge(TAG, "camera not available: " + e);
            // Releases a half-opened camera, so the next resume or surface can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // The callback is cleared first, so no frame reaches the controller while the
                // camera is being released.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // already stopped
            }
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (scanController != null && previewSize != null) {
            // The buffer is passed as it is; the controller copies it before decoding on its
            // worker thread.
            scanController.onPreviewFrame(data, previewSize.x, previewSize.y, previewFormat);
        }
    }
}
