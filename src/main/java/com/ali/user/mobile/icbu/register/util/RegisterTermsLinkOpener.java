/*
 * Resolves the URL of a registration terms link and routes it. A URL containing ".pdf" goes to the
 * in-app PDF viewer activity, and anything else goes to a caller-supplied WebView callback.
 * effectiveLinkUrl and linkUrlFromItem pick a trimmed URL out of the link data, and openTermsLink
 * uses isPdfUrl to choose the route. A separate Custom Tabs path finds a capable browser package,
 * launches the URL there and reports success as a boolean.
 */
package com.ali.user.mobile.icbu.register.util;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;

import com.ali.user.mobile.icbu.register.ui.RegisterTermsPdfViewerActivity;
import com.ali.user.mobile.log.TLogAdapter;
import com.ali.user.mobile.rpc.register.model.PrivacyLinkDTO;
import com.ali.user.mobile.rpc.register.model.RegistrationPrivacyItemDTO;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 仅打开 PDF；HTML 由 WebView fallback 处理。
 */
public final class RegisterTermsLinkOpener {

    private static final String TAG = "RegisterTermsLinkOpener";

    /**
     * Callback for non-PDF URLs; openTermsLink passes it the trimmed URL.
     */
    public interface WebViewFallback {
        void openInWebView(String url);
    }

    /**
     * Prefers url over linkUrl. Each field is tested for emptiness before trimming, so a value of
     * only spaces counts as present and comes back as an empty string.
     */
    public static String effectiveLinkUrl(PrivacyLinkDTO link) {
        if (link == null) {
            return null;
        }
        if (!TextUtils.isEmpty(link.url)) {
            return link.url.trim();
        }
        if (!TextUtils.isEmpty(link.linkUrl)) {
            return link.linkUrl.trim();
        }
        return null;
    }

    /**
     * A plain substring test on the lowercased URL, so a path like /Terms.PDF?v=2 matches, and so
     * does any URL with ".pdf" anywhere in it.
     */
    public static boolean isPdfUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String normalized = url.trim().toLowerCase(Locale.US);
        return normalized.contains(".pdf");
    }

    /**
     * Returns the first link whose effective URL is still non-empty after trimming. Empty results
     * are skipped so a later link can be used. A null item, a null list or no usable link gives
     * null.
     */
    public static String linkUrlFromItem(RegistrationPrivacyItemDTO item) {
        if (item == null || item.links == null) {
            return null;
        }
        for (PrivacyLinkDTO link : item.links) {
            String url = effectiveLinkUrl(link);
            if (!TextUtils.isEmpty(url)) {
                return url.trim();
            }
        }
        return null;
    }

    /**
     * Does nothing for a null or finishing activity or an empty URL. A non-PDF URL with a null
     * fallback is also dropped without any action.
     */
    public static void openTermsLink(Activity activity, String url, WebViewFallback webViewFallback) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        String normalizedUrl = url.trim();
        boolean isPdf = isPdfUrl(normalizedUrl);
        TLogAdapter.e(TAG, "openTermsLink pdf=" + isPdf + " url=" + normalizedUrl);
        if (isPdf) {
            openPdf(activity, normalizedUrl, webViewFallback);
        } else if (webViewFallback != null) {
            webViewFallback.openInWebView(normalizedUrl);
        }
    }

    private static void openPdf(Activity activity, String url, WebViewFallback webViewFallback) {
        RegisterTermsPdfViewerActivity.start(activity, url);
    }

    /**
     * Tries the fixed list of preferred packages first, then asks the library again with no list
     * so that any installed Custom Tabs provider can be chosen. May return null when none exists.
     */
    private static String resolveCustomTabsPackage(Activity activity) {
        List<String> preferredPackages = Arrays.asList(
            "com.android.chrome",
            "com.google.android.apps.chrome",
            "com.chrome.beta",
            "com.chrome.dev"
        );
        String packageName = CustomTabsClient.getPackageName(activity, preferredPackages);
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return CustomTabsClient.getPackageName(activity, null);
    }

    /**
     * Returns false without launching in these cases: a missing, finishing or destroyed activity,
     * an empty URL, no provider, or any throwable during build or launch. Returns true only after
     * launchUrl returns.
     */
    public static boolean tryOpenPdfInCustomTabs(Activity activity, String url) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return false;
        }
        if (activity.isDestroyed()) {
            return false;
        }
        String packageName = resolveCustomTabsPackage(activity);
        if (TextUtils.isEmpty(packageName)) {
            TLogAdapter.e(TAG, "tryOpenPdfInCustomTabs: no CCT pkg");
            return false;
        }
        try {
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                    .setShowTitle(true)
                    .build();
            // Pinning the intent to the resolved package makes that provider open the URL rather
            // than letting the system pick the handler.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.launchUrl(activity, Uri.parse(url.trim()));
            TLogAdapter.e(TAG, "tryOpenPdfInCustomTabs ok pkg=" + packageName);
            return true;
        } catch (Throwable t) {
            TLogAdapter.e(TAG, "tryOpenPdfInCustomTabs failed: " + t.getMessage());
            return false;
        }
    }

    private RegisterTermsLinkOpener() {
    }
}
