package com.alibaba.intl.android.scan.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.intl.android.scan.QrScanActivity;

/**
 * Zooms the camera gradually: one step at a time, every STEP_DELAY_MS, from a start step to the
 * target step, through the scan screen's setZoom.
 */
public class AutoZoomOperator {

    private static final long STEP_DELAY_MS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private QrScanActivity activity;
    private int currentZoom;
    private int targetZoom;
    private boolean zooming;

    private final Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            QrScanActivity target = activity;
            if (target == null || !zooming) {
                zooming = false;
                return;
            }
            if (currentZoom < targetZoom) {
                currentZoom++;
            } else if (currentZoom > targetZoom) {
                currentZoom--;
            }
            target.setZoom(currentZoom);
            if (currentZoom == targetZoom) {
                zooming = false;
            } else {
                handler.postDelayed(this, STEP_DELAY_MS);
            }
        }
    };

    public AutoZoomOperator(QrScanActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts zooming from fromZoom to zoom; a zoom already under way is replaced.
     */
    public void startAutoZoom(int zoom, int fromZoom) {
        handler.removeCallbacks(stepRunnable);
        currentZoom = fromZoom;
        targetZoom = zoom;
        zooming = true;
        handler.post(stepRunnable);
    }

    public void clearActivity() {
        activity = null;
    }

    public void releaseCurrentResource() {
        zooming = false;
        handler.removeCallbacks(stepRunnable);
    }
}
