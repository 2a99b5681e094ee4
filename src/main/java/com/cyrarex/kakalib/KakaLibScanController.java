package com.cyrarex.kakalib;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cyrarex.kakalib.business.KakaLibImageWrapper;
import com.cyrarex.kakalib.business.decodeflow.KakaLibAbsDecodeFlow;
import com.cyrarex.kakalib.business.resultprocesser.KakaLibAbsDecodeResultProcesser;
import com.cyrarex.kakalib.util.KakaLibLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the scan: frames of the camera preview go through the current preview decode flow one at
 * a time, on a worker thread. The first frame that decodes is handed to that flow's result
 * processer on the main thread, and scanning waits until the processer restarts it. A picture
 * from the album goes through the album flow the same way.
 */
public class KakaLibScanController {
    private static final String TAG = "KakaLibScanController";

    private final CaptureCodeFragment fragment;
    private final FragmentActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final List<KakaLibAbsDecodeFlow> registeredFlows = new ArrayList<>();

    private KakaLibAbsDecodeFlow currentPreviewDecodeFlow;
    private KakaLibAbsDecodeFlow mAlbumDecodeFlow;
    private volatile boolean scanning = true;
    private volatile boolean decoding;
    private volatile boolean oneFrameOnly;
    private volatile boolean destroyed;

    public KakaLibScanController(CaptureCodeFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public CaptureCodeFragment getFragment() {
        return fragment;
    }

    /** Keeps the flow, so that its result processer is let go with the controller. */
    public void registerDecodeResultProcesser(KakaLibAbsDecodeFlow flow) {
        if (flow != null && !registeredFlows.contains(flow)) {
            registeredFlows.add(flow);
        }
    }

    public void setCurrentPreviewDecodeFlow(KakaLibAbsDecodeFlow flow) {
        this.currentPreviewDecodeFlow = flow;
    }

    public KakaLibAbsDecodeFlow getCurrentPreviewDecodeFlow() {
        return currentPreviewDecodeFlow;
    }

    public void setmAlbumDecodeFlow(KakaLibAbsDecodeFlow flow) {
        this.mAlbumDecodeFlow = flow;
    }

    public KakaLibAbsDecodeFlow getmAlbumDecodeFlow() {
        return mAlbumDecodeFlow;
    }

    /** The size of the camera preview; (0, 0) while there is none. */
    public Point getPreviewSize() {
        Point size = fragment == null ? null : fragment.getPreviewSize();
        return size == null ? new Point(0, 0) : size;
    }

    /** Scans the preview again, frame after frame. */
    public void restartPreviewMode() {
        oneFrameOnly = false;
        scanning = true;
    }

    /** Scans the preview again, and stops after the next frame that is decoded. */
    public void restartPreviewModeAndRequestOneFrame() {
        oneFrameOnly = true;
        scanning = true;
    }

    public void stopPreviewMode() {
        scanning = false;
    }

    /** A frame of the camera preview, in the camera's format (NV21). */
    public void onPreviewFrame(byte[] data, int width, int height, int imageFormat) {
        if (destroyed || !scanning || decoding || data == null || currentPreviewDecodeFlow == null) {
            return;
        }
        decode(currentPreviewDecodeFlow, new KakaLibImageWrapper(data.clone(), width, height, imageFormat), true);
    }

    /** Decodes a picture of the album at the given path with the album flow. */
    public void decodeAlbumImage(String imagePath) {
        if (destroyed || mAlbumDecodeFlow == null || imagePath == null) {
            return;
        }
        decode(mAlbumDecodeFlow, new KakaLibImageWrapper(imagePath), false);
    }

    private void decode(final KakaLibAbsDecodeFlow flow, final KakaLibImageWrapper image, final boolean preview) {
        decoding = true;
        decodeExecutor.execute(() -> {
            Object result = null;
            Throwable error = null;
            try {
                result = flow.decode(image);
            } catch (Throwable t) {
                error = t;
                KakaLibLog.Loge(TAG, "decode failed: " + t);
            }
            final Object decoded = result;
            final Throwable failure = error;
            mainHandler.post(() -> {
                decoding = false;
                if (destroyed) {
                    return;
                }
                KakaLibAbsDecodeResultProcesser processer = flow.getDecodeResultProcesser();
                if (decoded != null) {
                    if (preview) {
                        scanning = false;
                    }
                    if (processer != null) {
                        processer.handleDecodeResult(decoded, image);
                    }
                } else if (!preview && processer != null) {
                    processer.decodeFailed(failure);
                } else if (preview && oneFrameOnly) {
                    scanning = true;
                }
            });
        });
    }

    public void destroy() {
        destroyed = true;
        scanning = false;
        decodeExecutor.shutdownNow();
        for (KakaLibAbsDecodeFlow flow : registeredFlows) {
            if (flow.getDecodeResultProcesser() != null) {
                flow.getDecodeResultProcesser().destory();
            }
        }
        registeredFlows.clear();
    }
}
