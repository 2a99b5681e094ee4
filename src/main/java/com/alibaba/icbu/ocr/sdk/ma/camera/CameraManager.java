package com.alibaba.icbu.ocr.sdk.ma.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Drives the back camera of the card screen: opens it on the preview surface with the picture
 * size nearest above targetPictureWidth, starts and stops the preview, focuses, switches the
 * torch and takes the picture.
 */
public class CameraManager {

    /**
     * Width in pixels that captured pictures are scaled down to at most.
     */
    public static int targetPictureWidth = 1280;

    /**
     * The preview is shown upright on a portrait screen, where the back sensor lies 90 degrees off.
     */
    private static final int DISPLAY_ORIENTATION = 90;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private int orientation;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera (once) and shows its preview on the holder's surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = choosePictureSize(parameters.getSupportedPictureSizes());
            if (size != null) {
                parameters.setPictureSize(size.width, size.height);
                camera.setParameters(parameters);
            }
            camera.setDisplayOrientation(DISPLAY_ORIENTATION);
        }
        camera.setPreviewDisplay(holder);
    }

    /**
     * The smallest supported size at least targetPictureWidth wide, else the widest one.
     */
    private static Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size above = null;
        Camera.Size widest = null;
        for (Camera.Size size : sizes) {
            if (widest == null || size.width > widest.width) {
                widest = size;
            }
            if (size.width >= targetPictureWidth && (above == null || size.width < above.width)) {
                above = size;
            }
        }
        return above != null ? above : widest;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Focuses once while the preview runs; a camera that cannot focus is left as it is.
     */
    public synchronized void startFocus() {
        if (camera != null && previewing) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                // The camera does not focus now.
            }
        }
    }

    /**
     * Takes a picture while the preview runs; the preview stops with it.
     */
    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                         Camera.PictureCallback jpeg) {
        if (camera != null && previewing) {
            camera.takePicture(shutter, raw, jpeg);
            previewing = false;
        }
    }

    /**
     * Turns the torch on or off where the camera has one.
     */
    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /**
     * The size of the pictures taken, or null while the camera is closed.
     */
    public synchronized Camera.Size getPictureSize() {
        return camera == null ? null : camera.getParameters().getPictureSize();
    }

    /**
     * The device orientation last reported, in degrees (0, 90, 180 or 270).
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
