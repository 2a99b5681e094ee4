/*
 * Finds app stores installed on the device and serializes them into one string. getMarketList runs
 * five intent probes: market detail and search URIs for this app's package, the app-market
 * launcher category, and Samsung and Amazon store URIs pinned to their store packages. Each probe
 * goes through getByIntent, which turns matching activities into MarketInfo records. Records count
 * as equal by package name, so a store found by several probes appears once. toInfoString then
 * joins the records' key_value forms with "|" for reporting.
 */
package com.alibaba.icbu.tools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class MarketInfoCollectUtil {
    private static final String INFO_DELIMITER = "|";
    private static final String PROP_DELIMITER = "&";
    private static final String PROP_KV_DELIMITER = "_";

    public static final String PROP_PACKAGE_NAME = "pkg";
    public static final String PROP_FIRST_INSTALL_TIME = "fit";
    public static final String PROP_LAST_UPDATE_TIME = "lut";
    public static final String PROP_VERSION_NAME = "vn";
    public static final String PROP_LABEL = "lbl";

    /**
     * 将应用市场集合拼接为字符串
     * @param marketInfos
     * @return
     */
    public static String toInfoString(Set<MarketInfo> marketInfos) {
        // Null and empty sets both give null rather than an empty string.
        if (marketInfos == null || marketInfos.isEmpty())
            return null;

        StringBuilder sb = new StringBuilder();
        for (MarketInfo marketInfo : marketInfos) {
            sb.append(marketInfo.toString()).append(INFO_DELIMITER);
        }

        // A non-empty set always leaves one trailing "|", so cutting the last char is safe; the
        // order follows HashSet iteration and is not fixed.
        return sb.substring(0, sb.length() - 1); // 去除最后一个分隔符
    }

    /**
     * 获取机器上所有已安装的应用市场
     * @param context
     * @return
     */
    public static Set<MarketInfo> getMarketList(Context context) {
        // A null context gives an empty set instead of throwing.
        Set<MarketInfo> result = new HashSet<MarketInfo>();

        if (context == null) {
            return result;
        }

        // addAll keeps the first record for a package name; later probes that find the same store
        // do not replace it.
        result.addAll(byUriDetail(context));
        result.addAll(byUriSearch(context));
        result.addAll(byCategory(context));
        result.addAll(bySamsungUri(context));
        result.addAll(byAmazonUri(context));

        return result;
    }

    /**
     * 标准市场 uri -- detail
     * @param context
     * @return
     */
    public static Set<MarketInfo> byUriDetail(Context context) {
        String uri = "market://details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return getByIntent(context, intent);
    }

    /**
     * 标准市场 uri -- search
     * @param context
     * @return
     */
    public static Set<MarketInfo> byUriSearch(Context context) {
        String uri = "market://search?q=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return getByIntent(context, intent);
    }

    /**
     * 标准市场 category
     * @param context
     * @return
     */
    public static Set<MarketInfo> byCategory(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // Matches launcher activities that declare the app-market category, regardless of URI.
        intent.addCategory(Intent.CATEGORY_APP_MARKET);
        return getByIntent(context, intent);
    }

    /**
     * 三星应用市场
     * @param context
     * @return
     */
    public static Set<MarketInfo> bySamsungUri(Context context) {
        String uri = "samsungapps://ProductDetail/" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // Pinning the package limits resolution to that store, so the set is empty when it is not
        // installed.
        intent.setPackage("com.sec.android.app.samsungapps");
        return getByIntent(context, intent);
    }

    /**
     * 亚马逊市场
     * @param context
     * @return
     */
    public static Set<MarketInfo> byAmazonUri(Context context) {
        String uri = "amznhw://apps/android?" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.setPackage("com.amazon.venezia");
        return getByIntent(context, intent);
    }

    /**
     * Every failure is swallowed, so the result may be partial or empty but never null.
     */
    public static Set<MarketInfo> getByIntent(Context context, Intent intent) {
        Set<MarketInfo> result = new HashSet<MarketInfo>();
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) return result;

            List<ResolveInfo> appInfoList = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo info : appInfoList) {
                // Resolve entries without an activity, such as service matches, are skipped.
                if (info.activityInfo == null) continue;

                MarketInfo marketInfo = new MarketInfo();
                marketInfo.packageName = info.activityInfo.packageName;

                // A failed label lookup leaves label null, which toString prints as "null".
                try {
                    marketInfo.label = packageManager.getApplicationLabel(packageManager.getApplicationInfo(marketInfo.packageName, 0)).toString();
                } catch (Exception ignored) {
                }

                try {
                    // If package info can't be read, the times stay 0 and versionName stays null,
                    // but the record is still added.
                    PackageInfo pkgInfo = packageManager.getPackageInfo(marketInfo.packageName, PackageManager.GET_CONFIGURATIONS);
                    marketInfo.firstInstallTime = pkgInfo.firstInstallTime;
                    marketInfo.lastUpdateTime = pkgInfo.lastUpdateTime;
                    marketInfo.versionName = pkgInfo.versionName;
                } catch (Exception ignored) {
                }

                result.add(marketInfo);
            }
        } catch (Exception ignored) {
        }

        return result;
    }

    /**
     * One installed store found by getByIntent; only packageName takes part in equality and
     * hashing.
     */
    public static class MarketInfo {
        public String packageName;
        public String label;
        public long firstInstallTime;
        public long lastUpdateTime;
        public String versionName;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MarketInfo that = (MarketInfo) o;
            // Two records for the same package are equal even when their labels, times or versions
            // differ.
            return packageName.equals(that.packageName);
        }

        @Override
        public int hashCode() {
            return Objects.hash(packageName);
        }

        @Override
        public String toString() {
            // Produces "pkg_<package>&fit_<ms>&lut_<ms>&vn_<version>&lbl_<label>", for example
            // "pkg_a.b&fit_0&lut_0&vn_null&lbl_null" when the lookups failed.
            return new StringBuilder(PROP_PACKAGE_NAME).append(PROP_KV_DELIMITER).append(packageName)
                    .append(PROP_DELIMITER)
                    .append(PROP_FIRST_INSTALL_TIME).append(PROP_KV_DELIMITER).append(firstInstallTime)
                    .append(PROP_DELIMITER)
                    .append(PROP_LAST_UPDATE_TIME).append(PROP_KV_DELIMITER).append(lastUpdateTime)
                    .append(PROP_DELIMITER)
                    .append(PROP_VERSION_NAME).append(PROP_KV_DELIMITER).append(versionName)
                    .append(PROP_DELIMITER)
                    .append(PROP_LABEL).append(PROP_KV_DELIMITER).append(label)
                    .toString();
        }
    }
}
