/*
 * Answers the flip, fold and tablet questions through a fixed cascade. It tries the built-in model
 * lists in DeviceLibrary, then the remote lists from DeviceConfigMgr, then a phone-list veto, and
 * only then a runtime probe.
 */
package android.alibaba.support.device.internal;

import android.content.Context;

public class DeviceDetector {
    private static final String TAG = "DeviceDetector";
    public static boolean isFlipDevice(Context context) {
        if (DeviceLibrary.isFlipDevice()) {
            return true;
        }
        if (DeviceConfigMgr.getInstance().isFlipDevice(context)) {
            return true;
        }
        if (DeviceLibrary.isPhoneDevice()) {
            return false;
        }
        return FlipDetector.checkFlipDevice(context);
    }

    public static boolean isFoldDevice(Context context) {
        if (DeviceLibrary.isFoldDevice()) {
            return true;
        }
        if (DeviceConfigMgr.getInstance().isFoldDevice(context)) {
            return true;
        }
        // A model on the built-in flip list is refused here before probing, because getType asks
        // about fold before flip.
        if (DeviceLibrary.isPhoneDevice()
                || DeviceLibrary.isFlipDevice()) {
            return false;
        }
        return FoldableDetector.checkFoldableDevice(context);
    }

    public static boolean isTablet(Context context) {
        if (DeviceLibrary.isTabletDevice()) {
            return true;
        }
        if (DeviceConfigMgr.getInstance().isTabletDevice(context)) {
            return true;
        }
        if (DeviceLibrary.isPhoneDevice()) {
            return false;
        }
        return TabletDetector.checkTabletDevice(context);
    }

}
