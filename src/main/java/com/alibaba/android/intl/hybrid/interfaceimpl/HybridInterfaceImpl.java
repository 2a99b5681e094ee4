/*
 * Turns hybrid requests from other modules into screens, fragments and web views. Every way of
 * opening a page goes through buildIntent, and a call without a context, request or url is dropped
 * without notice. The auth path first refreshes the web log-in cookies through FreeLoginService
 * and then opens the page through navToCommonWebView. A per-call flag makes sure that page opens
 * only once, though several callbacks can fire. Url trust checks go to H5DomainControl, and early
 * preloading goes to WebViewEarlyManager.
 */
package com.alibaba.android.intl.hybrid.interfaceimpl;

import android.alibaba.support.hybird.CommonHybridActivity;
import android.alibaba.support.hybird.FragmentHybridCommon;
import android.alibaba.support.hybird.domain.H5DomainControl;
import android.alibaba.support.hybird.service.FreeLoginService;
import android.alibaba.support.hybird.view.SystemWebView;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.early.WebViewEarlyManager;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.hybrid.interfaces.IHybridActivityBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridFragmentBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.intl.hybrid.models.HybridAuthRequest;
import com.alibaba.android.intl.hybrid.models.HybridRequest;
import com.alibaba.android.intl.hybrid.models.IHybridWebSettings;

import org.json.JSONObject;

/**
 * The app's hybrid module: pages open in {@link CommonHybridActivity} with the request under
 * "_extra_hybrid_request", embedded pages are {@link FragmentHybridCommon}s, web views use the
 * system kernel, and the web log-in goes through {@link FreeLoginService}.
 */
public class HybridInterfaceImpl extends HybridInterface {

    /**
     * Every launch path stores its request under this one key, because all of them build their
     * intent in buildIntent.
     */
    static final String EXTRA_HYBRID_REQUEST = "_extra_hybrid_request";

    private Intent buildIntent(Context context, HybridRequest request) {
        Intent intent = new Intent(context, CommonHybridActivity.class);
        intent.putExtra(EXTRA_HYBRID_REQUEST, request);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as the application context. An activity context keeps the page
        // in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    public void navToCommonWebView(Context context, String url, String title) {
        navToCommonWebView(context, new HybridRequest(url, title));
    }

    @Override
    public void navToCommonWebView(Context context, String url, String title, String pageTrackName) {
        // The constructor takes only url and title, so the track name is set on the request
        // afterwards and then follows the shared path.
        HybridRequest request = new HybridRequest(url, title);
        request.mPageTrackName = pageTrackName;
        navToCommonWebView(context, request);
    }

    /**
     * A request without a url opens nothing.
     */
    @Override
    public void navToCommonWebView(Context context, HybridRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.mUrl)) {
            return;
        }
        context.startActivity(buildIntent(context, request));
    }

    @Override
    public void navToCommonWebViewForResult(Activity activity, HybridRequest request, int requestCode) {
        if (activity == null || request == null || TextUtils.isEmpty(request.mUrl)) {
            return;
        }
        // An activity is passed here, so buildIntent adds no NEW_TASK flag, and the result comes
        // back to this activity under requestCode.
        activity.startActivityForResult(buildIntent(activity, request), requestCode);
    }

    @Override
    public IHybridWebViewBase newHybridWebView(Context context) {
        return new SystemWebView(context);
    }

    @Override
    public IHybridFragmentBase newHybridFragment(HybridRequest request, IHybridActivityBase activityBase) {
        final FragmentHybridCommon fragment = FragmentHybridCommon.newInstance(request, activityBase, null, null, false);
        // Only the four abstract methods are forwarded to the fragment. performAppear, destroy and
        // the other default methods keep the interface's empty bodies.
        return new IHybridFragmentBase() {
            @Override
            public Fragment getFragment() {
                return fragment.getFragment();
            }

            @Override
            public IHybridWebSettings getSettings() {
                return fragment.getSettings();
            }

            @Override
            public void setPullRefreshEnabled(boolean enabled) {
                fragment.setPullRefreshEnabled(enabled);
            }

            @Override
            public void reload() {
                fragment.reload();
            }
        };
    }

    /**
     * Brings the web log-in of the signed-in account up to date for the page, then opens it;
     * the page opens even when the log-in could not be written.
     */
    @Override
    public void handleHybridAuth(final Context context, final HybridAuthRequest request) {
        if (context == null || request == null || TextUtils.isEmpty(request.mUrl)) {
            return;
        }
        FreeLoginService.refreshFreeLoginInfo(context, request.mUrl, new FreeLoginCallback() {
            // The service can report both success and finish for one attempt. Example: success
            // opens the page and sets the flag, then finish sees it set and does nothing, so the
            // page opens exactly once.
            private boolean mOpened;

            private void open() {
                if (!mOpened) {
                    mOpened = true;
                    navToCommonWebView(context, request);
                }
            }

            @Override
            public void showLoadingDialog() {
            }

            @Override
            public void dismissLoadingDialog() {
            }

            @Override
            public void onWriteCookieSuccess(String targetUrl) {
                // targetUrl is ignored and the original request is opened. Only this overload is
                // overridden; if the service calls just the no-argument success, the page still
                // opens from onWriteCookieFinish.
                open();
            }

            @Override
            public void onWriteCookieFailed(Exception e) {
                // A failure opens the page as well; it loads without a refreshed log-in.
                open();
            }

            @Override
            public void onWriteCookieFinish() {
                open();
            }

            @Override
            public boolean onInterceptCookieInfo(FreeLoginCookieInfo cookieInfo) {
                // Returning false leaves the writing of the cookies to the service.
                return false;
            }
        });
    }

    /**
     * The web log-in service ships with the app and is always on.
     */
    @Override
    public boolean isFreeLoginServiceEnable() {
        return true;
    }

    @Override
    public void refreshFreeLoginInfo(Context context, String targetUrl, FreeLoginCallback callback) {
        FreeLoginService.refreshFreeLoginInfo(context, targetUrl, callback);
    }

    @Override
    public void refreshFreeLoginInfo(Context context, String targetUrl, FreeLoginCallback callback, boolean force) {
        FreeLoginService.refreshFreeLoginInfo(context, targetUrl, callback, force);
    }

    @Override
    public boolean isTrustedUrl(String url) {
        return H5DomainControl.getInstance().isTrustedUrl(url);
    }

    @Override
    public boolean isThirdPartyUrl(String url) {
        return H5DomainControl.getInstance().isThirdPartyUrl(url);
    }

    @Override
    public Object early_preload(Context context, JSONObject params) {
        // Without params there is nothing to preload, so null is returned and the caller keeps its
        // own url.
        if (params == null) {
            return null;
        }
        // The null fallback makes a missing "url" key come back as null instead of an empty
        // string; the isEmpty check then covers both cases.
        String url = params.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The "from" scene is optional and is passed on as null when the key is absent.
        return WebViewEarlyManager.getInstance().handleEarlyPrefetch(url, params.optString("from", null));
    }
}
