/*
 * Produces the page key that PopLayer uses to match popups, plus a separate activity info string
 * for hybrid pages. getUri checks three cases in order. A Flutter activity with intent data gives
 * the data URI's host. A CommonHybridActivity gives the host plus path of its hybrid request URL.
 * Any other page gives the activity's simple class name, with "." and subKey appended when a
 * subKey is given. getHybridRequestUrl serves both overridden methods and falls back to the
 * facade's default URL when the request URL is empty.
 */
package com.alibaba.icbu.app.seller.poplayer.adapter;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.HybridFacade;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.teldrassil.activity.FlutterMainActivity;
import com.alibaba.poplayer.norm.ITriggerAdapter;

/**
 * PopLayer指定浮层生成规则
 */
public class PopLayerTriggerAdapter implements ITriggerAdapter {

    private static String getHybridRequestUrl(final Activity activity) {
        // A missing extra gives null, and getUri then falls through to the class-name key.
        final HybridRequest hybridRequest = activity.getIntent().getParcelableExtra("_extra_hybrid_request");
        if (hybridRequest != null) {
            final String prefix;
            if (TextUtils.isEmpty(hybridRequest.mUrl)) {
                prefix = HybridFacade.getInstance().getDefaultUrl();
            } else {
                prefix = hybridRequest.mUrl.trim();
            }
            return prefix;
        } else {
            return null;
        }
    }

    public static String getUri(final Activity activity, final String subKey) {
        final Intent intent = activity.getIntent();
        if (intent != null) {
            final String activityName = activity.getClass().getCanonicalName();
            final Package flutterPackage = FlutterMainActivity.class.getPackage();
            // Flutter pages are recognised by their canonical class name containing
            // FlutterMainActivity's package name. A Flutter page without intent data falls through
            // to the later checks.
            if (flutterPackage != null && activityName != null && activityName.contains(flutterPackage.getName())) {
                if (intent.getData() != null) {
                    return intent.getData().getHost();
                }
            }
            if (activity instanceof CommonHybridActivity) {
                final String hybridRequestUrl = getHybridRequestUrl(activity);
                if (!TextUtils.isEmpty(hybridRequestUrl)) {
                    final Uri uri = Uri.parse(hybridRequestUrl);
                    if (uri != null) {
                        final String uriKey = (uri.getHost() != null ? uri.getHost() : "")
                                + uri.getPath();
                        return uriKey;
                    }
                }
            }
        }
        final String pageKey;
        // For example, MainActivity with subKey "tab1" gives "MainActivity.tab1", and a null or
        // empty subKey gives "MainActivity".
        if (!TextUtils.isEmpty(subKey)) {
            pageKey = activity.getClass().getSimpleName() + "." + subKey;
        } else {
            pageKey = activity.getClass().getSimpleName();
        }
        return pageKey;
    }

    @Override
    public String generateActivityInfo(Activity activity) {
        // Only hybrid pages report activity info, and it is the trimmed request URL, not the
        // host-plus-path key that getUri returns.
        if (activity instanceof CommonHybridActivity) {
            if (activity.getIntent() != null) {
                return getHybridRequestUrl(activity);
            }
        }
        return null;
    }

    @Override
    public String generateUri(Activity activity, String subKey) {
        return getUri(activity, subKey);
    }
}
