// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.TextureView;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Opens, previews and closes the back camera on a thread of its own, and tells the BQCScanCallback
 * of each step. Preview frames go to the service to be read. The camera's state is kept under this
 * object's lock, so the service can close it from another thread when it ends.
 */
public class CameraHandler {
    private final MPaasScanService service;
    private final HandlerThread thread;
    private final Handler handler;
    private volatile BQCScanCallback callback;
    private Camera camera;
    private boolean previewing;
    private boolean firstFrameShown;
    private long postcode;

    CameraHandler(MPaasScanService service) {
        this.service = service;
        thread = new HandlerThread("ScanCamera");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
    }

    /** The handler of the camera thread. */
    public Handler getCameraHandler() {
        return handler;
    }

    /** Opens the camera (if it isn't open) and starts the preview once the display has a surface. */
    public void configAndOpenCamera(final Map<String, Object> params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                openCamera();
                startPreviewIfReady();
            }
        });
    }

    public void onSurfaceViewAvailable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startPreviewIfReady();
            }
        });
    }

    public void closeCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    /** Closes the camera opened under this postcode (-1: whatever camera is open). */
    public void release(final long code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (code == -1 || code == postcode) {
                    close();
                }
            }
        });
    }

    void notifySurfaceAvailable() {
        BQCScanCallback cb = callback;
        if (cb != null) {
            cb.onSurfaceAvaliable();
        }
    }

    /** Closes the camera now and ends the camera thread once its due work is done. */
    void quit() {
        close();
        thread.quitSafely();
    }

    private synchronized void openCamera() {
        if (camera != null) {
            return;
        }
        BQCScanCallback cb = callback;
        if (cb != null) {
            cb.onPreOpenCamera();
        }
        Camera opened;
        try {
            opened = Camera.open();
        } catch (RuntimeException e) {
            opened = null;
        }
        if (opened == null) {
            if (cb != null) {
                cb.onCameraErrorResult(-1);
                cb.onError(new BQCScanError(-1, "camera can't be opened"));
            }
            return;
        }
        try {
            Camera.Parameters parameters = opened.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                opened.setParameters(parameters);
            }
            // The scan screen stands upright; the back camera's frames lie on their side.
            opened.setDisplayOrientation(90);
        } catch (RuntimeException e) {
            if (cb != null) {
                cb.onCameraParametersSetFailed();
            }
        }
        camera = opened;
        service.setCamera(opened);
        postcode++;
        firstFrameShown = false;
        if (cb != null) {
            cb.onCameraOpened();
            cb.onParametersSetted(postcode);
        }
    }

    private synchronized void startPreviewIfReady() {
        final Camera c = camera;
        if (c == null || previewing) {
            return;
        }
        TextureView display = service.getDisplay();
        SurfaceTexture texture = display == null ? null : display.getSurfaceTexture();
        if (texture == null) {
            return;
        }
        BQCScanCallback cb = callback;
        try {
            c.setPreviewTexture(texture);
        } catch (IOException e) {
            if (cb != null) {
                cb.onError(new BQCScanError(-2, String.valueOf(e.getMessage())));
            }
            return;
        }
        c.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera frameCamera) {
                if (!firstFrameShown) {
                    firstFrameShown = true;
                    BQCScanCallback frameCb = callback;
                    if (frameCb != null) {
                        frameCb.onPreviewFrameShow();
                    }
                }
                Camera.Size size;
                try {
                    size = frameCamera.getParameters().getPreviewSize();
                } catch (RuntimeException e) {
                    return;
                }
                if (size != null) {
                    service.readFrame(data, size.width, size.height);
                }
            }
        });
        if (cb != null) {
            cb.onStartingPreview();
        }
        c.startPreview();
        previewing = true;
        if (cb != null) {
            cb.onCameraReady();
        }
    }

    private synchronized void close() {
        Camera c = camera;
        if (c == null) {
            return;
        }
        try {
            c.setPreviewCallback(null);
            c.stopPreview();
        } catch (RuntimeException e) {
            // the camera is released below all the same
        }
        c.release();
        camera = null;
        previewing = false;
        service.setCamera(null);
        final BQCScanCallback cb = callback;
        if (cb != null) {
            cb.onCameraClose();
        }
    }
}
