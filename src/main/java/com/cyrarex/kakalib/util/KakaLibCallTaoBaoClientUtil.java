package com.cyrarex.kakalib.util;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Hands a scanned product over to a shopping app on the device: a search for its keyword, or the
 * page of a scanned item link.
 */
public class KakaLibCallTaoBaoClientUtil {

    /**
     * Starts a search for the keyword (an empty search when null). Throws
     * ActivityNotFoundException when no app on the device searches.
     */
    public static void goTaobaoClientSearchListActivity(Activity activity, String keyword) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, keyword == null ? "" : keyword);
        activity.startActivity(intent);
    }

    /**
     * Opens the item link in an app that shows it; false when the link is empty or no app takes
     * it.
     */
    public static boolean goTaobaoClientItemDetailActivity(Activity activity, String url) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
