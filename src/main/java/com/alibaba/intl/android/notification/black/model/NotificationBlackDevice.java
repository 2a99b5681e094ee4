/*
 * One blacklist rule that pairs a brand, a model substring, an inclusive SDK range and a feature
 * type, checked against the running device's Build values. Both the rule strings and the device
 * strings are lowercased with the English locale. isBlackDeviceModel is the brand and model check
 * used at registration; isBlackList also applies the SDK range and the type, and caches the device
 * match on its first call. The two factories create rules pinned to a single API level.
 */
package com.alibaba.intl.android.notification.black.model;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class NotificationBlackDevice {
    public static final int ALL = 0;
    public static final int WIDGET = 1;
    public static final int NOTIFICATION = 2;
    /**
     * Lowercased once at class load; Locale.ENGLISH avoids locale-specific case mapping such as
     * the Turkish dotted i.
     */
    private static final String BRAND = Build.BRAND.toLowerCase(Locale.ENGLISH);
    private static final String MODEL = Build.MODEL.toLowerCase(Locale.ENGLISH);
    private String brand;

    /**
     * -1 (any negative value) means the bound is not checked.
     */
    private int minSdkVersion = -1;
    private int maxSdkVersion = -1;

    private String model;
    private int type;
    /**
     * Null until isBlackList first runs, then caches whether this device matches, since Build
     * values do not change while the process runs.
     */
    private Boolean isCurrentBlack;

    /**
     * 非空校验：brand 为空即报错
     *
     * @param brand            不能为空
     * @param model            型号，小写后做包含匹配
     * @param minSdkVersionInt 包含此值，低于此值返回false
     * @param maxSdkVersionInt 包含此值，高于此值返回false
     */
    public NotificationBlackDevice(String brand, String model, int minSdkVersionInt, int maxSdkVersionInt, int jointType) {
        if (TextUtils.isEmpty(brand)) {
            throw new IllegalArgumentException("brand 不能为空");
        }
        this.brand = brand.toLowerCase(Locale.ENGLISH);
        // model is not checked for null; a null model throws NullPointerException here.
        this.model = model.toLowerCase(Locale.ENGLISH);

        minSdkVersion = minSdkVersionInt;
        maxSdkVersion = maxSdkVersionInt;
        this.type = jointType;
    }

    /**
     * 当前设备是否匹配该品牌和型号；任一值为空时返回true
     *
     * @return
     */
    public boolean isBlackDeviceModel() {
        if (TextUtils.isEmpty(BRAND) || TextUtils.isEmpty(MODEL)
                || TextUtils.isEmpty(brand) || TextUtils.isEmpty(model)) {
            return true;
        }
        // Rule brand must contain the device brand, while the device model must contain the rule
        // model: rule "oppo"/"r9" matches a device "oppo"/"oppo r9s".
        return brand.contains(BRAND) && MODEL.contains(model);
    }

    public boolean isBlackList(int type) {
        if (isCurrentBlack == null) {
            boolean b;
            int sdk = Build.VERSION.SDK_INT;
            // Example: a rule with min = max = 22 on SDK 23 fails because 23 > 22 and the bound is
            // non-negative.
            if ((sdk < minSdkVersion && minSdkVersion >= 0) || (sdk > maxSdkVersion && maxSdkVersion >= 0) || !brand.contains(BRAND)) {
                b = false;
            } else if (TextUtils.isEmpty(model) || TextUtils.isEmpty(MODEL) || MODEL.contains(model)) {
                b = true;
            } else {
                b = false;
            }
            isCurrentBlack = b;
        }
        if (isCurrentBlack) {
            // ALL on either side matches any type; otherwise the types must be equal, so a WIDGET
            // rule queried with NOTIFICATION returns false.
            if (this.type == ALL || type == ALL || type == this.type) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 构建出一个低版本关于小部件的黑名单
     */
    public static NotificationBlackDevice createJb2KkWidgetInstance(String brand, String model) {
        // Both bounds are 19, so only API 19 devices match.
        return new NotificationBlackDevice(brand, model, 19, 19, WIDGET);
    }

    /**
     * 构建出一个LOLLIPOP_MR1 系统，所有地方禁止使用
     */
    public static NotificationBlackDevice createLollipopMr1AllInstance(String brand, String model) {
        // Both bounds are 22, and the ALL type blocks every feature on matching API 22 devices.
        return new NotificationBlackDevice(brand, model, 22, 22, ALL);
    }
}
