/*
 * Abstract base for web-backed pages hosted in LifeHomeActivity. It forwards fragment resume,
 * pause and destroy to its WVUCWebView and holds the PageModel and the last delivery address. It
 * also installs a WebView client that redirects some URLs and reports load timing and failures.
 * Subclasses assign mWebView, load the body and react to location and refresh events, and
 * setWebViewSetting does nothing until mWebView is set. Several methods cast getActivity() to
 * LifeHomeActivity, so the host must be one.
 */
package com.taobao.lifeservice.home2.page;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.browser.webview.BrowserCommonUCWebViewClient;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.LifeHomeActivity;
import com.taobao.lifeservice.home2.library.location.LocationHelper;
import com.taobao.lifeservice.home2.library.location.LocationUtil;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.model.PageModel;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.uc.webview.export.WebView;
import com.ut.mini.UTHitBuilders;

public abstract class LifeFragment extends Fragment {
    /**
     * Assigned by subclasses; every method here that uses it checks for null first.
     */
    protected WVUCWebView mWebView;
    private PageModel mPageModel = null;
    /**
     * Address last handed to the subclass; null until onLocationOK first receives one, and
     * setLastAddressInfo ignores input until then.
     */
    private DeliverAddressProvider.ArriveAddressInfo mAddressInfo;

    /**
     * Set to true by the WebView client each time a page finishes loading.
     */
    private boolean mRendered = false;

    public abstract void loadBodyContent();

    public abstract void onLocationUpdateByOtherPage(DeliverAddressProvider.ArriveAddressInfo addressInfo);

    public abstract void onLocationOKNotify(DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean needSend);

    public abstract void onRefreshNotify();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Webview resume/pause/destroy here
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Any exception from super.onDestroy or the WebView teardown is swallowed. If
            // super.onDestroy throws, the WebView teardown calls are skipped.
            super.onDestroy();
            if (mWebView != null) {
                mWebView.removeAllViews();
                mWebView.coreDestroy();
            }
        } catch (Exception e) {}
    }

    public final boolean isRendered() {
        return mRendered;
    }

    public final void setRendered(boolean rendered) {
        this.mRendered = rendered;
    }

    public void setPageModel(PageModel model) {
        mPageModel = model;
    }

    public PageModel getPageModel() {
        return mPageModel;
    }

    public void onClickRefreshBtn() {
        onRefreshNotify();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected DeliverAddressProvider.ArriveAddressInfo getAddressInfo() {
        return mAddressInfo;
    }

    /**
     * Uses the last cached address if it is still valid, otherwise asks the activity to locate again.
     * @return true if the page model needs location
     */
    public boolean triggerTopViewAction(PageModel model) {
        // Returns false with no side effects when model is null or has location off. Otherwise a
        // valid cached address is applied immediately, tagged and pushed to the activity. A stale
        // or missing cache makes the activity request a new location instead.
        if (model != null && model.location) {
            DeliverAddressProvider.ArriveAddressInfo addressInfo = LocationHelper.getLastArriveAddressInfo();
            if (addressInfo != null) {
                if (LocationUtil.isCachedLocationValid(addressInfo)) {
                    // false: the cached address goes to the subclass without forcing a refresh.
                    onLocationOK(addressInfo, false);
                    TagAnalytics.getInstance("daojia").applyTag("location_success", "useLast", null);
                    ((LifeHomeActivity) getActivity()).updateAddress(addressInfo);
                } else {
                    ((LifeHomeActivity) getActivity()).requestLocation();
                }
            } else {
                ((LifeHomeActivity) getActivity()).requestLocation();
            }
            return true;
        }
        return false;
    }

    /**
     * Only replaces an existing, different address: null input and the case where no address is
     * stored yet are ignored, and an equal address per isEqualsAddress triggers nothing. The
     * subclass is notified before the field changes, so getAddressInfo still returns the old value
     * inside the callback.
     */
    public void setLastAddressInfo(DeliverAddressProvider.ArriveAddressInfo addressInfo) {
        if (addressInfo == null) {
            return;
        }
        if (mAddressInfo != null && !LocationUtil.isEqualsAddress(addressInfo, mAddressInfo)) {
            onLocationUpdateByOtherPage(addressInfo);
            mAddressInfo = addressInfo;
        }
    }

    /**
     * Unlike setLastAddressInfo, this stores any non-null address and notifies even when the
     * address is unchanged; isForceRefresh is passed on as needSend.
     */
    public final void onLocationOK(DeliverAddressProvider.ArriveAddressInfo addressInfo, boolean isForceRefresh) {
        if (addressInfo == null) {
            return;
        }
        mAddressInfo = addressInfo;
        onLocationOKNotify(addressInfo, isForceRefresh);
    }

    /**
     * webview设置
     */
    protected void setWebViewSetting() {
        if (mWebView != null) {
            // The anonymous client keeps its own loadPageStart, which is shared by every page load
            // in this WebView.
            mWebView.setWebViewClient(new BrowserCommonUCWebViewClient(getActivity()) {
                private long loadPageStart = 0;

                /**
                 * Redirects the address page to the address book and opens openType=openWindow urls in a new window
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The address-page check matches anywhere in the URL and runs before the
                    // openType check. So an address URL that also carries openType=openWindow
                    // still goes to the address book.
                    if (!TextUtils.isEmpty(url)) {
                        Uri uri = Uri.parse(url);
                        if (url.contains("app/waimai/myAddress.html")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("canselect", "no");
                            NavigateHelper.navigate2UrlWithBundle(LifeFragment.this.getActivity(), "https://m.taobao.com/awp/mtb/location_component_addressbook.htm", bundle);
                            return true;
                        }

                        // e.g. ".../list.html?openType=openWindow" opens through the navigator and
                        // the current WebView does not load it; any other value falls through to
                        // the base client.
                        String openType = uri.getQueryParameter("openType");

                        if ("openWindow".equals(openType)) {
                            NavigateHelper.navigate2Url(LifeFragment.this.getActivity(), url);
                            return true;
                        }
                    }

                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // elapsedRealtime is monotonic, so the measured load time ignores wall-clock
                    // changes.
                    loadPageStart = SystemClock.elapsedRealtime();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // appearTimestamp is wall-clock time from the activity. The userSeeTime event
                    // is sent once and the stamp is reset to 0, so later loads skip it. A
                    // non-positive duration leaves the stamp set, so a later page finish may still
                    // report it.
                    if (((LifeHomeActivity) LifeFragment.this.getActivity()).appearTimestamp > 0) {
                        long duration = System.currentTimeMillis() -  ((LifeHomeActivity) LifeFragment.this.getActivity()).appearTimestamp;
                        if (duration > 0) {
                            UTHitBuilders.UTCustomHitBuilder customHitBuilder = new UTHitBuilders.UTCustomHitBuilder("userSeeTime");
                            customHitBuilder.setDurationOnEvent(duration);
                            customHitBuilder.setProperty("url", url);
                            TagAnalytics.getInstance("daojia").getTracker().send(customHitBuilder.build());
                            ((LifeHomeActivity) LifeFragment.this.getActivity()).appearTimestamp = 0l;
                        }
                    }

                    LifeFragment.this.setRendered(true);

                    ((LifeHomeActivity) LifeFragment.this.getActivity()).setLoadingState(false);
                    super.onPageFinished(view, url);

                    // loadPageStart is 0 before any onPageStarted, and in that case loadTime
                    // equals the time elapsed since boot.
                    long loadTime = SystemClock.elapsedRealtime() - loadPageStart;
                    TagAnalytics.getInstance("daojia").applyTag("webpage_load_pref", "" + loadTime, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    ((LifeHomeActivity) LifeFragment.this.getActivity()).setLoadingState(false);

                    // Codes strictly between -16 and 0, plus -63, count as request failures: -2
                    // qualifies, while -16 or a positive code does not. For non-failures only the
                    // loading state is cleared before the base client runs.
                    boolean requestFailed = (errorCode > -16 && errorCode < 0) || errorCode == -63;
                    if (requestFailed) {
                        ((WVUCWebView) view).onMessage(402, failingUrl);

                        // A null URL or description is written as an empty string, so the tag text
                        // keeps all three fields.
                        StringBuffer sb = new StringBuffer()
                                .append("url=").append(failingUrl == null ? "" : failingUrl)
                                .append(",errorCode=").append(errorCode)
                                .append(",desc=").append(description == null ? "" : description);

                        TagAnalytics.getInstance("daojia").applyTag("webpage_load_failure", errorCode + "", sb.toString());
                    }

                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
        }
    }
}
