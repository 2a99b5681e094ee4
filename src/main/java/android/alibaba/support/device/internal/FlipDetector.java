/*
 * Runtime probe for flip-style foldables, used by DeviceDetector only after the model lists give
 * no answer. It lower-cases Build.MANUFACTURER and dispatches to one vendor-specific check; any
 * other manufacturer gives false. Most checks read a system API or feature flag by reflection and
 * answer false when the reflective call fails.
 */
package android.alibaba.support.device.internal;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FlipDetector {
    public static boolean checkFlipDevice(Context context) {
        if (context == null) {
            return false;
        }
        String m = Build.MANUFACTURER.toLowerCase();
        switch (m) {
            case DeviceLibrary.HUAWEI:
                return isHwFlipDevice(context);
            case DeviceLibrary.OPPO:
                return isOppoFlipDevice();
            case DeviceLibrary.VIVO:
                return isVivoFlipDevice();
            case DeviceLibrary.SAMSUNG:
                return isSamsungFlipDevice();
            default:
                return false;
        }
    }

    private static String getSamsungFeature(String key) {
        String ret = "";
        try {
            Class<?> semFloatingFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Method getInstance = semFloatingFeature.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method getString = semFloatingFeature.getDeclaredMethod("getString", String.class);
            ret = (String) getString.invoke(instance, key);
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
        // Any caught failure, or a null or empty result, becomes "unknown", so a comparison with
        // "TRUE" then fails.
        return (ret == null || ret.isEmpty()) ? "unknown" : ret;
    }

    private static boolean isHwFlipDevice(Context context) {
        // Compares the type string from HwDeviceType with "flipPhone"; FoldableDetector compares
        // the same call with "foldPhone".
        return "flipPhone".equals(HwDeviceType.getHwDeviceType(context));
    }

    private static boolean isOppoFlipDevice() {
        boolean result = false;
        try {
            Class<?> featureConfigClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = featureConfigClass.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method hasFeature = featureConfigClass.getDeclaredMethod("hasFeature", String.class);
            // Only this flag is read. FoldableDetector treats the same flag as ruling out a fold,
            // so a device with it set counts as flip rather than fold.
            Object obj = hasFeature.invoke(instance, "oplus.software.fold_remap_display_disabled");
            // A non-Boolean result leaves the answer false.
            if (obj instanceof Boolean) {
                result = (boolean) obj;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return result;
    }

    private static boolean isSamsungFlipDevice() {
        return getSamsungFeature("SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FLIP").equals("TRUE");
    }

    private static boolean isVivoFlipDevice() {
        boolean isVivoFlip = false;
        try {
            String className = "android.util.FtDeviceInfo";
            Class<?> ftDeviceClass = Class.forName(className);
            // Any exception while loading the class or calling getDeviceType leaves the answer
            // false.
            String deviceType = (String) ftDeviceClass.getMethod("getDeviceType").invoke(ftDeviceClass);
            isVivoFlip = "filp".equals(deviceType);
        } catch (Exception ignored) {
        }
        return isVivoFlip;
    }
}
