/*
 * Checks the manufacturer first, then reads the property through reflection on
 * android.os.SystemProperties. Every failure path returns the same UNKNOWN text.
 */
package android.alibaba.support.device.internal;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * 华为设备的形态（例如 "foldPhone"、"flipPhone"），由系统属性给出；其他厂商或读取失败时为 "unknown"
 */
final class HwDeviceType {

    private static final String UNKNOWN = "unknown";
    private static final String KEY_DEVICE_MODE = "ro.config.hw_device_mode";

    private HwDeviceType() {
    }

    static String getHwDeviceType(Context context) {
        // equalsIgnoreCase accepts the maker name in any letter case.
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            return UNKNOWN;
        }
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class, String.class);
            // The second argument is the default the property call returns when the key is not
            // set.
            String value = (String) get.invoke(null, KEY_DEVICE_MODE, UNKNOWN);
            // An empty value also counts as unknown.
            return value == null || value.isEmpty() ? UNKNOWN : value;
        } catch (ReflectiveOperationException e) {
            return UNKNOWN;
        }
    }
}
