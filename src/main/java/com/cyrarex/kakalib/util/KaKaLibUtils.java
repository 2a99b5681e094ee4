/*
 * Stateless static helpers that the scanner screens call directly. They close streams, copy text
 * to the clipboard, read the app's version and the phone's ids, check for and launch installed
 * apps, and open links in a viewer app. Most of them give back false or "", or do nothing, when
 * the context or input is null or empty, and they turn failures of the platform calls into those
 * same neutral results. openHuoyanDownloadPage builds on the resource look-up and on
 * openAnUrlByBrowser.
 */
package com.cyrarex.kakalib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

import java.io.Closeable;
import java.io.IOException;

/**
 * Helpers of the scanner screens: opening links and apps, the clipboard, device ids.
 */
public class KaKaLibUtils {

    /**
     * Both are closed even when the first is null or fails, because each close runs in its own
     * quiet wrapper; pass null for a stream that was never opened.
     */
    public static void close(Closeable first, Closeable second) {
        closeQuietly(first);
        closeQuietly(second);
    }

    /**
     * Only an IOException from close is swallowed; a runtime exception still reaches the caller.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean copyTextToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        // False when there is no clipboard service, so the caller can tell that nothing was
        // copied.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip gets a null label and replaces whatever was on the clipboard.
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
        return true;
    }

    public static String getAppVersionName(Context context) {
        // Any failure, such as NameNotFoundException or a null context, gives "" instead of an
        // exception. A package without a version name also gives "".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The device id, or "" when the app may not read it. */
    public static String getIMEI(Context context) {
        // The catch turns a missing phone-state permission (SecurityException) and a null context
        // into "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** The subscriber id, or "" when the app may not read it. */
    public static String getIMSI(Context context) {
        // Same pattern as getIMEI: no service, no permission or no id each give "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = tm == null ? null : tm.getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Only NameNotFoundException counts as not installed; any other exception reaches the
        // caller.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHttpUrl(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        String t = text.trim().toLowerCase();
        return t.startsWith("http://") || t.startsWith("https://");
    }

    /**
     * Whether a link may be opened without the server's safety check. No host list is configured
     * here, so no link is trusted on sight and every link goes through the check.
     */
    public static boolean isSafeUrl(String url, Context context) {
        return false;
    }

    public static void openAnUrlByBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a non-activity context, such as the application
            // context, which can only start an activity into a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            KakaLibLog.Loge("KaKaLibUtils", "no browser for " + url);
        }
    }

    public static void openApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        // Null when the package isn't installed or has no launcher activity; then nothing is
        // started.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the store page of the scanner app named by the kakalib_kaka_package_name string. */
    public static void openHuoyanDownloadPage(Context context) {
        if (context == null) {
            return;
        }
        // Falls back to the app_name string id when the host app has no kakalib_kaka_package_name
        // string, so the market link then uses that text as the package id.
        String pkg = context.getString(KakaLibResourceUtil.getStringIdByName(context, "kakalib_kaka_package_name", R.string.app_name));
        // Goes through openAnUrlByBrowser, so on a device without a store app only an error is
        // logged.
        openAnUrlByBrowser(context, "market://details?id=" + pkg);
    }

    /** Shows the text and makes the links in it clickable. */
    public static void setTextViewFilterUrl(Context context, TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // setText comes first because Linkify scans the text that is already in the view.
        textView.setText(text);
        // Only web addresses become links; phone numbers and e-mail addresses stay plain text.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
    }
}
