package com.alibaba.android.intl.hybrid.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import org.json.JSONObject;

/**
 * The hybrid (web page) module as other modules see it: opening pages, making web views and
 * page fragments, the web log-in of the signed-in account, and the trust of urls.
 */
public abstract class HybridInterface extends BaseInterface {

    private static HybridInterface sInstance;

    /**
     * The module's implementation, or null when the app has none.
     */
    public static HybridInterface getInstance() {
        if (sInstance == null) {
            sInstance = getInterfaceInstance(HybridInterface.class);
        }
        return sInstance;
    }

    public abstract void navToCommonWebView(Context context, String url, String title);

    public abstract void navToCommonWebView(Context context, String url, String title, String pageTrackName);

    public abstract void navToCommonWebView(Context context, HybridRequest request);

    public abstract void navToCommonWebViewForResult(Activity activity, HybridRequest request, int requestCode);

    public abstract IHybridWebViewBase newHybridWebView(Context context);

    public abstract IHybridFragmentBase newHybridFragment(HybridRequest request, IHybridActivityBase activityBase);

    /**
     * Opens a page that needs the signed-in account, after its web log-in is brought up to date.
     */
    public abstract void handleHybridAuth(Context context, HybridAuthRequest request);

    public abstract boolean isFreeLoginServiceEnable();

    public abstract void refreshFreeLoginInfo(Context context, String targetUrl, FreeLoginCallback callback);

    public abstract void refreshFreeLoginInfo(Context context, String targetUrl, FreeLoginCallback callback, boolean force);

    public abstract boolean isTrustedUrl(String url);

    public abstract boolean isThirdPartyUrl(String url);

    /**
     * Starts the early data fetch of the page that params name ("url", and "from" for the scene);
     * answers the url the page is to be loaded with, or null without a url.
     */
    public abstract Object early_preload(Context context, JSONObject params);
}
