package android.alibaba.support.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Sends the app's marketing events (search, category, detail view, inquiry, offer, order, A/B,
 * launch) to the analytics channel. No analytics service is linked into this build, so each event
 * is written to the log with its parameters.
 */
public class FirebaseAnalyticsUtil {
    private static final String TAG = "FirebaseAnalytics";

    private static void logEvent(String event, Map<String, String> params) {
        Log.d(TAG, event + " " + (params == null ? "{}" : params.toString()));
    }

    public static void onAnalyticsSearch(Context context, Map<String, String> params) {
        logEvent("search", params);
    }

    public static void onAnalyticsCategory(Context context, Map<String, String> params) {
        logEvent("category", params);
    }

    public static void onAnalyticsViewDetail(Context context, Map<String, String> params) {
        logEvent("view_detail", params);
    }

    public static void onAnalyticsInquiry(Context context, Map<String, String> params) {
        logEvent("inquiry", params);
    }

    public static void onAnalyticsPresentOffer(Context context, Map<String, String> params) {
        logEvent("present_offer", params);
    }

    public static void onAnalyticsStartOrder(Context context, Map<String, String> params) {
        logEvent("start_order", params);
    }

    public static void onAnalyticsPlaceOrder(Context context, Map<String, String> params) {
        logEvent("place_order", params);
    }

    public static void onAnalyticsAB(Context context, Map<String, String> params) {
        logEvent("ab", params);
    }

    public static void onAnalyticsAPPLaunch() {
        logEvent("app_launch", null);
    }
}
