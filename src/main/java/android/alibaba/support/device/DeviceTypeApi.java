/*
 * Classifies the device as phone, fold, flip or tablet by asking DeviceDetector once per question
 * and caching each answer in a static field. getType checks fold first, then flip, then tablet,
 * and falls back to phone, so a device matching several checks gets the earliest one. Tablet
 * detection itself also excludes fold devices.
 */
package android.alibaba.support.device;

import android.alibaba.support.device.internal.DeviceDetector;
import android.content.Context;

// The API loads a configuration from namespace="device_library_config".
// You can initialize this in advance in the Application, or you can directly load the API for initialization.
public class DeviceTypeApi {

    public static final int TYPE_PHONE = 0;
    public static final int TYPE_FOLD = 1;
    public static final int TYPE_FLIP = 2;
    public static final int TYPE_TABLET = 3;

    private static final int UNKNOWN = -1;
    /**
     * Each cache holds UNKNOWN until first computed, then YES or NO for the rest of the process. A
     * null context returns false without filling the cache, so a later call with a context still
     * runs the detector.
     */
    private static volatile int sFoldableDevice = UNKNOWN;
    private static volatile int sFlipDevice = UNKNOWN;
    private static volatile int sTabletDevice = UNKNOWN;

    private static final int NO = 0;
    private static final int YES = 1;

    /**
     * One of:
     * - {@link #TYPE_PHONE}
     * - {@link #TYPE_TABLET}
     * - {@link #TYPE_FOLD}
     * - {@link #TYPE_FLIP}
     */
    public static int getType(Context context) {
        if (isFoldDevice(context)){
            return TYPE_FOLD;
        }
        if (isFlipDevice(context)){
            return TYPE_FLIP;
        }
        if (isTabletDevice(context)) {
            return TYPE_TABLET;
        }
        return TYPE_PHONE;
    }

    public static boolean isFlipDevice(Context context) {
        if (sFlipDevice == UNKNOWN) {
            if (context == null) {
                return false;
            }
            if (DeviceDetector.isFlipDevice(context)) {
                sFlipDevice = YES;
            } else {
                sFlipDevice = NO;
            }
        }
        return sFlipDevice == YES;
    }

    public static boolean isFoldDevice(Context context) {
        if (sFoldableDevice == UNKNOWN) {
            if (context == null) {
                return false;
            }
            if (DeviceDetector.isFoldDevice(context)) {
                sFoldableDevice = YES;
            } else {
                sFoldableDevice = NO;
            }
        }
        return sFoldableDevice == YES;
    }

    public static boolean isTabletDevice(Context context) {
        if (sTabletDevice == UNKNOWN) {
            if (context == null) {
                return false;
            }
            // Calls isFoldDevice, which may compute and cache the fold answer as a side effect; a
            // device reported as both tablet and fold is cached as not a tablet.
            if (DeviceDetector.isTablet(context) && !DeviceTypeApi.isFoldDevice(context)) {
                sTabletDevice = YES;
            } else {
                sTabletDevice = NO;
            }
        }
        return sTabletDevice == YES;
    }

    public static String getTypeString(Context context) {
        return toTypeString(getType(context));
    }

    public static String toTypeString(int type) {
        String typeString;
        switch (type) {
            case TYPE_FOLD:
                typeString = "Fold";
                break;
            case TYPE_FLIP:
                typeString = "Flip";
                break;
            case TYPE_TABLET:
                typeString = "Tablet";
                break;
            // Any value outside the three named types, such as -1, maps to "Phone", the same
            // string as TYPE_PHONE.
            default:
                typeString = "Phone";
                break;
        }
        return typeString;
    }
}
