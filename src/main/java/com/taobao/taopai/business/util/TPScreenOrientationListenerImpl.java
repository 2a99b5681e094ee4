/*
 * Only acts on a known orientation and a non-null listener.
 */
package com.taobao.taopai.business.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's orientation in degrees into one of 0, 90, 180 and 270 and hands it on.
 */
public class TPScreenOrientationListenerImpl extends OrientationEventListener {

    private final OrientationCustomListener listener;

    public TPScreenOrientationListenerImpl(Context context, OrientationCustomListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN || listener == null) {
            return;
        }
        // Adding 45 before the integer division rounds to the nearest quarter turn, and the modulo
        // folds 360 back to 0: 44 gives 0, 45 gives 90, and 320 gives 365 / 90 * 90 = 360, then 0.
        int snapped = ((orientation + 45) / 90 * 90) % 360;
        listener.onOrientationChanged(snapped);
    }

    public interface OrientationCustomListener {
        void onOrientationChanged(int orientation);
    }
}
