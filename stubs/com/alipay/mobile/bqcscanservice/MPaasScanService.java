// Stand-in for the Alipay scan SDK (bqcscanservice / mascanengine): the camera goes through
// android.hardware.Camera and codes are read with ZXing; only the members the program calls.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MaScanType;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scan service: owns the camera (through its CameraHandler), shows the preview on the display
 * view, and while scanning is enabled reads each preview frame (within the scan region, in frame
 * coordinates) with ZXing. A code read turns scanning off and goes, on the main thread, to the
 * callback registered for the current scan type.
 */
public class MPaasScanService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BQCScanEngine.EngineCallback> engines = new ConcurrentHashMap<>();
    private final MultiFormatReader reader = new MultiFormatReader();
    private CameraHandler cameraHandler;
    private volatile Camera camera;
    private volatile TextureView display;
    private volatile boolean scanEnable;
    private volatile Rect scanRegion;
    private volatile String scanType;

    public void serviceInit(Map<String, Object> params) {
        if (cameraHandler == null) {
            cameraHandler = new CameraHandler(this);
        }
    }

    public void serviceOut(Map<String, Object> params) {
        scanEnable = false;
        engines.clear();
        if (cameraHandler != null) {
            cameraHandler.quit();
            cameraHandler = null;
        }
    }

    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    /** The open camera, or null. */
    public Camera getCamera() {
        return camera;
    }

    void setCamera(Camera camera) {
        this.camera = camera;
    }

    /** The view the preview is shown on; its surface's arrival is told to the camera callback. */
    public void setDisplay(TextureView view) {
        display = view;
        if (view == null) {
            return;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                CameraHandler handler = cameraHandler;
                if (handler != null) {
                    handler.notifySurfaceAvailable();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    TextureView getDisplay() {
        return display;
    }

    /** Registers the callback that takes what is read while scanning for the given type. */
    public void regScanEngine(String type, BQCScanEngine.EngineCallback callback) {
        if (type == null) {
            return;
        }
        if (callback == null) {
            engines.remove(type);
        } else {
            engines.put(type, callback);
        }
    }

    /** Chooses the registered engine whose callback takes the results. */
    public void setScanType(String type, BQCCameraParam.MaEngineType engineType) {
        scanType = type;
    }

    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    public boolean isScanEnable() {
        return scanEnable;
    }

    /** The part of the preview frame that is read, in frame pixels; null reads the whole frame. */
    public void setScanRegion(Rect region) {
        scanRegion = region == null ? null : new Rect(region);
    }

    public boolean isTorchOn() {
        Camera c = camera;
        if (c == null) {
            return false;
        }
        try {
            return Camera.Parameters.FLASH_MODE_TORCH.equals(c.getParameters().getFlashMode());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public void setTorch(boolean on) {
        Camera c = camera;
        if (c == null) {
            return;
        }
        try {
            Camera.Parameters parameters = c.getParameters();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> modes = parameters.getSupportedFlashModes();
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                c.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // a camera that refuses the flash keeps it as it was
        }
    }

    /** Sets the zoom step; Integer.MIN_VALUE goes back to no zoom. Steps past the camera's are clamped. */
    public void setZoom(int zoom) {
        Camera c = camera;
        if (c == null) {
            return;
        }
        try {
            Camera.Parameters parameters = c.getParameters();
            if (!parameters.isZoomSupported()) {
                return;
            }
            int value = zoom == Integer.MIN_VALUE ? 0 : Math.max(0, Math.min(zoom, parameters.getMaxZoom()));
            parameters.setZoom(value);
            c.setParameters(parameters);
        } catch (RuntimeException e) {
            // a camera that refuses the zoom keeps it as it was
        }
    }

    /** Reads one preview frame (NV21) on the camera thread. */
    void readFrame(byte[] data, int frameWidth, int frameHeight) {
        if (!scanEnable || data == null) {
            return;
        }
        String type = scanType;
        final BQCScanEngine.EngineCallback callback = type == null ? null : engines.get(type);
        if (!(callback instanceof MaScanCallback)) {
            return;
        }
        Rect region = scanRegion;
        Rect crop = new Rect(0, 0, frameWidth, frameHeight);
        if (region != null && !crop.intersect(region)) {
            crop.set(0, 0, frameWidth, frameHeight);
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, frameWidth, frameHeight,
                    crop.left, crop.top, crop.width(), crop.height(), false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        scanEnable = false;
        final MultiMaScanResult multi = new MultiMaScanResult();
        multi.maScanResults = new ArrayList<>();
        multi.maScanResults.add(toMaScanResult(result));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MaScanCallback maCallback = (MaScanCallback) callback;
                List<String> texts = new ArrayList<>();
                for (MaScanResult r : multi.maScanResults) {
                    texts.add(r.text);
                }
                if (!maCallback.onMaCodeInterceptor(texts)) {
                    maCallback.onResultMa(multi);
                }
            }
        });
    }

    /** A ZXing result as a code result: two-dimensional formats are QR, the others BAR. */
    private static MaScanResult toMaScanResult(Result result) {
        MaScanResult r = new MaScanResult();
        r.text = result.getText();
        BarcodeFormat format = result.getBarcodeFormat();
        boolean twoD = format == BarcodeFormat.QR_CODE || format == BarcodeFormat.DATA_MATRIX
                || format == BarcodeFormat.AZTEC || format == BarcodeFormat.PDF_417 || format == BarcodeFormat.MAXICODE;
        r.type = twoD ? MaScanType.QR : MaScanType.BAR;
        return r;
    }
}
