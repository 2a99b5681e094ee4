/*
 * Reports the device maker and the home-screen launcher the app runs on, reading Build.BRAND and
 * Build.MANUFACTURER. Some launcher checks also resolve the default home activity through the
 * package manager. getBrandName maps a fixed set of brands to display strings from the app's
 * resources, taken from the context held by CoreApiImpl. The launcher checks combine a
 * manufacturer match with a package-prefix match on the resolved launcher.
 */
package com.alibaba.icbu.alisupplier.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;

public class PhoneInfoUtils {

	/**
	 * Upper-casing Build.BRAND makes the match case-insensitive. A brand outside the cases falls
	 * through and is returned as the upper-cased raw value, so a brand "foo" yields "FOO". The
	 * resource strings need CoreApiImpl to already hold a context.
	 */
	public static String getBrandName() {
		String manufacturer = Build.BRAND.toUpperCase();
		switch (manufacturer) {
		case "SAMSUNG":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_samsung);
		case "HUAWEI":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_huawei);
		case "HONOR":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_huawei_honor);
		case "XIAOMI":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_xiaomi);
		case "MEIZU":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_meizu);
		case "LENOVO":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_lenovo);
		case "GIONEE":
			return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_gionee);
        case "LETV":
            return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_letv);
        case "ONEPLUS":
            return CoreApiImpl.getInstance().getContext().getString(R.string.phone_info_oneplus);
        default:
			break;
		}

		return manufacturer;
	}

	/**
	 * 获取当前用户桌面的 package 包名
	 */
    private static String getCurrentLauncher() {
		// Any exception from the lookup is swallowed and leaves resolveInfo null, so this method
		// can return null and callers must accept that.
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		ResolveInfo resolveInfo = null;
		try {
			resolveInfo = CoreApiImpl.getInstance().getContext().getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
		} catch (Exception e) {
			// do nothing
		}
		if (resolveInfo != null && resolveInfo.activityInfo != null) {
			return resolveInfo.activityInfo.packageName;
		}
		return null;
	}

	/**
	 * The brand must match ignoring case, and a blank model acts as a wildcard: check("x", null)
	 * is true for every model of brand x.
	 */
	public static boolean check(String brand, String model) {
		return StringUtils.equalsIgnoreCase(Build.BRAND, brand)
				&& (StringUtils.isBlank(model) || StringUtils.equalsIgnoreCase(Build.MODEL, model));
	}

	public static boolean isHonor() {
		return Build.BRAND.equalsIgnoreCase("honor");
	}

    public static boolean isSamsungLauncher() {
        return Build.MANUFACTURER.equalsIgnoreCase("Samsung");
    }

    public static boolean isXiaomiLauncher() {
        // This is true when either the manufacturer matches or the resolved launcher package
        // starts with the prefix, so a device from another maker running that launcher also
        // counts. Because || short-circuits, the package lookup runs only when the manufacturer
        // test fails.
        return Build.MANUFACTURER.equalsIgnoreCase("Xiaomi") || StringUtils.startsWithIgnoreCase(getCurrentLauncher(), "com.miui");
    }

    public static boolean isHuaweiLauncher() {
        return Build.MANUFACTURER.equalsIgnoreCase("huawei") || StringUtils.startsWithIgnoreCase(getCurrentLauncher(), "com.huawei");
    }

    public static boolean isVivoLauncher() {
        return Build.MANUFACTURER.equalsIgnoreCase("vivo");
    }

    public static boolean isOPPO() {
        return Build.BRAND.equalsIgnoreCase("oppo");
    }

    public static boolean isMEIZU() {
        return Build.BRAND.equalsIgnoreCase("MEIZU");
    }
}
