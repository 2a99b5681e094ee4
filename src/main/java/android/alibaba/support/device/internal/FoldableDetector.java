/*
 * Runtime probe for book-style foldables, reached from DeviceDetector only when no model list
 * decides. It lower-cases Build.MANUFACTURER and runs one vendor-specific check. Manufacturers
 * without a case, including the other names in DeviceLibrary, fall back to a generic hinge-sensor
 * feature check. A vendor with its own case never also gets the generic check, so a failed vendor
 * probe means false.
 */
package android.alibaba.support.device.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FoldableDetector {

    /**
     * @param context context
     * @return true if foldable device.
     */
    public static boolean checkFoldableDevice(Context context) {
        if (context == null) {
            return false;
        }
        // Lower-casing lets the switch match the lower-case constants in DeviceLibrary whatever
        // casing the build reports.
        String m = Build.MANUFACTURER.toLowerCase();
        boolean result = false;
        switch (m) {
            case DeviceLibrary.HUAWEI:
                result = isHwFoldableDeviceV2(context);
                break;
            // Both lower-cased names share the system-property probe.
            case DeviceLibrary.REDMI:
            case DeviceLibrary.XIAOMI:
                result = isXiaomiFoldableDevice(context);
                break;
            case DeviceLibrary.OPPO:
                result = isOPPOFoldableDevice();
                break;
            case DeviceLibrary.VIVO:
                result = isVivoFoldableDevice(context);
                break;
            case DeviceLibrary.HONOR:
                result = isHonorFoldableDevice(context);
                break;
            case DeviceLibrary.SAMSUNG:
                result = isSamsungFoldableDevice(context);
                break;
            default:
                result = isCommonFoldableDevice(context);
                break;
        }
        return result;
    }

    private static boolean isCommonFoldableDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        // The hinge-angle feature is only checked on API level 30 (R) and above; older releases
        // always give false here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return pm.hasSystemFeature("android.hardware.sensor.hinge_angle");
        }
        return false;
    }

    private static boolean isHonorFoldableDevice(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        // Requires both the manufacturer match and the posture sensor feature; a null
        // PackageManager gives false.
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) && pm != null
                && pm.hasSystemFeature("com.hihonor.hardware.sensor.posture");
    }

    private static boolean isHwFoldableDeviceV2(Context context) {
        return "foldPhone".equals(HwDeviceType.getHwDeviceType(context));
    }

    private static boolean isOPPOFoldableDevice() {
        boolean result = false;
        try {
            Class configClass = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            Method getInstance = configClass.getMethod("getInstance");
            Object featureConfigManager = getInstance.invoke(null);
            Method hasFeature = configClass.getDeclaredMethod("hasFeature", String.class);
            Object hasFoldFeature = hasFeature.invoke(featureConfigManager, "oplus.hardware.type.fold");
            Object remapDisabledFeature = hasFeature.invoke(featureConfigManager, "oplus.software.fold_remap_display_disabled");
            // Fold is reported only when the fold hardware feature is present and the
            // remap-disabled flag is absent; with that flag set, FlipDetector reports flip
            // instead. Either result being non-Boolean leaves false.
            if (hasFoldFeature instanceof Boolean && remapDisabledFeature instanceof Boolean) {
                boolean hasFold = (boolean) hasFoldFeature;
                boolean disable = (boolean) remapDisabledFeature;
                result = hasFold && !disable;
            }
        } catch (ClassNotFoundException | NoSuchMethodException | InvocationTargetException | IllegalAccessException ignored) {
        }
        return result;
    }

    private static boolean isSamsungFoldableDevice(Context context) {
        String typeFold = "";
        try {
            Class<?> semFloatingFeature = Class.forName("com.samsung.android.feature.SemFloatingFeature");
            Method getInstance = semFloatingFeature.getMethod("getInstance");
            Object instance = getInstance.invoke(null);
            Method getString = semFloatingFeature.getDeclaredMethod("getString", String.class);
            // Every Throwable is caught, and TextUtils.equals handles null, so a missing class,
            // method or value gives false.
            typeFold = (String) getString.invoke(instance, "SEC_FLOATING_FEATURE_FRAMEWORK_SUPPORT_FOLDABLE_TYPE_FOLD");
        } catch (Throwable ignored) {
        }
        return TextUtils.equals(typeFold, "TRUE");
    }

    private static boolean isVivoFoldableDevice(Context context) {
        boolean isVivoFold = false;
        try {
            String className = "android.util.FtDeviceInfo";
            Class<?> ftDeviceClass = Class.forName(className);
            // Called as a static method with a null receiver; a type other than "foldable", or any
            // Throwable, gives false.
            String deviceType = (String) ftDeviceClass.getMethod("getDeviceType").invoke(null);
            isVivoFold = "foldable".equals(deviceType);
        } catch (Throwable ignored) {
        }
        return isVivoFold;
    }

    @SuppressLint("PrivateApi")
    private static boolean isXiaomiFoldableDevice(Context context) {
        final String MIUI_MUILTIDISPLAY_TYPE = "persist.sys.muiltdisplay_type";
        final int MIUI_SUB_SCREEN = 2;
        boolean isXiaomiFold = false;
        try {
            Class<?> SystemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getInt = SystemPropertiesClass.getMethod("getInt", String.class, int.class);
            // The property is read with default 0, so a missing property gives 0 and false; only
            // the value 2 held in the local constant counts as a fold.
            int type = (int) getInt.invoke(null, MIUI_MUILTIDISPLAY_TYPE, 0);
            isXiaomiFold = (type == MIUI_SUB_SCREEN);
        } catch (ClassNotFoundException | InvocationTargetException | IllegalAccessException | NoSuchMethodException ignored) {
        }
        return isXiaomiFold;
    }
}
