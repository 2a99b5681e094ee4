/*
 * Turns raw orientation-sensor angles into a rounded device orientation for the CameraManager, and
 * into a compensation angle for rotating on-screen controls. Subclasses receive that angle through
 * updateInterfaceOrientation. Each reading is rounded by CameraUtil.roundOrientation against the
 * previous result, then 90 and 270 are swapped to give the compensation. The subclass is called
 * only when the compensation changes.
 */
package com.alibaba.icbu.ocr.sdk.listener;

import android.app.Activity;
import android.view.OrientationEventListener;

import com.alibaba.icbu.ocr.sdk.ma.camera.CameraManager;
import com.alibaba.icbu.ocr.sdk.utils.CameraUtil;

public abstract class CameraOrientationEventListener extends OrientationEventListener {

    /**
     * Previous rounded orientation, passed back into roundOrientation with each reading.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * Last compensation passed to the subclass; it starts at 0, so a first result of 0 produces no
     * callback.
     */
    private int mOrientationCompensation = 0;
    private Activity activity;
    private CameraManager cameraManager;

    public CameraOrientationEventListener(Activity activity, CameraManager cameraManager) {
        super(activity);
        this.activity = activity;
        this.cameraManager = cameraManager;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // Readings the sensor cannot place, such as with the device lying flat, are dropped and
        // the last values are kept.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        mOrientation = CameraUtil.roundOrientation(orientation, mOrientation);
        if (cameraManager != null) {
            cameraManager.setOrientation(mOrientation);
        }
        CameraUtil.getDisplayRotation(activity);
        // Swap 90 and 270 degrees for the interface rotation
        int orientationCompensation = mOrientation;
        // For example, a device at 90 gives 270 and one at 270 gives 90, while 0 and 180 pass
        // through unchanged.
        if (orientationCompensation == 90) {
            orientationCompensation += 180;
        } else if (orientationCompensation == 270) {
            orientationCompensation -= 180;
        }

        // Keep the step from the previous value below 270 degrees
        if (orientationCompensation - mOrientationCompensation >= 270) {
            // For example, going from 0 to 270 gives 270 - 0 >= 270, so -90 is used: a quarter
            // turn back instead of three quarters forward.
            orientationCompensation -= 360;
        }


        // The callback fires only on a real change, so repeated readings at the same angle cause
        // no interface update.
        if (mOrientationCompensation != orientationCompensation) {
            mOrientationCompensation = orientationCompensation;

            updateInterfaceOrientation(mOrientationCompensation);

        }


    }


    public abstract void updateInterfaceOrientation(int mOrientationCompensation);

    /**
     * Returns the last compensation passed to updateInterfaceOrientation, or 0 before any change.
     */
    public int getmOrientationCompensation() {
        return mOrientationCompensation;
    }
}
