/*
 * Supplies the web view client for a hybrid page and turns two kinds of navigation into native
 * flows. Navigation to a login page is intercepted and its return URL is read. The host is then
 * asked to log in, or, if an account is already logged in, pass-auth info is fetched in the
 * background and its passport URL is loaded in a separate web view to write cookies. Reaching the
 * return URL there counts as success and the host is told to load it; a 15-second timeout counts
 * as failure. A payment gateway URL starts a native payment flow, and its result sends the app to
 * the home tab or the wholesale order list.
 */
package android.alibaba.products.overview.util;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.AbsDoAlipayByPayInfoImpl;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizWholeSale;
import android.alibaba.products.overview.sdk.pojo.PassAuthInfo;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.hybird.HybridWebViewClient;
import android.alibaba.support.hybird.IHybridDelegate;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.payonline.IPayCallback;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.RouteBus;
import android.os.Handler;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.HashSet;

public class WholeSaleDelegate implements IHybridDelegate {

    /**
     * Static and shared by all instances. Each prefix is matched both as written and after domain
     * mapping.
     */
    private static HashSet<String> sH5LoginUrls = new HashSet<>();

    static {
        sH5LoginUrls.add("http://m.shop.example/login.html");
        sH5LoginUrls.add("https://m.shop.example/login.html");
        sH5LoginUrls.add("http://login.shop.example");
        sH5LoginUrls.add("https://login.shop.example");
    }

    private Context mContext;
    private Callback mCallback;
    private String mReturnUrl;
    /**
     * In milliseconds: after 15 seconds the cookie-writing web view is destroyed and the write
     * counts as failed.
     */
    public static final int TIMEOUT_WRITE_COOKIE = 15*1000;
    /**
     * The one pending timeout, kept so that a new cookie write can cancel the earlier one.
     */
    private Runnable mTimeOutTask;
    private Handler mHandler;
    private PageTrackInfo mPageTrackInfo;

    /**
     * new Handler() binds to the calling thread's Looper, so construct this on a thread that has
     * one.
     */
    public WholeSaleDelegate(Context context, Callback callback,PageTrackInfo pageTrackInfo) {
        mHandler = new Handler();
        mContext = context;
        mCallback = callback;
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * Leaves every field null; init has to run before getWebViewClient or any cookie write, or
     * those get a null context or handler.
     */
    public WholeSaleDelegate() {
    }

    @Override
    public void init(Context context, Callback callback,PageTrackInfo pageTrackInfo) {
        mHandler = new Handler();
        mContext = context;
        mCallback = callback;
        mPageTrackInfo = pageTrackInfo;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new HybridWebViewClient(mContext) {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // For these three codes, message 402 is sent with the failed URL only when the
                // current URL is unknown or equals the failed URL, not when a sub-resource fails.
                if(errorCode == -6 || errorCode == -8 || errorCode == -2){
                    String curUrl = view.getUrl();
                    if(curUrl == null ||curUrl.equals(failingUrl)){
                        ((WVUCWebView) view).onMessage(402,failingUrl);
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Login URLs are handled natively, gateway URLs start native payment, and every
                // other URL goes to the base client.
                boolean ret = false;
                if (isLoginUrl(url)) {
                    ret = onInterceptMSiteLoginUrl(url);
                }else if(url.startsWith("http://imobilegw.alipay.com") || url.startsWith("https://imobilegw.alipay.com")){
                    // Everything after the first '?' is used as the pay info. A gateway URL
                    // without '?' is still reported as handled but starts nothing.
                    int index = url.indexOf("?");
                    if(index>0){
                        String payInfo = url.substring(index+1);
                        AbsDoAlipayByPayInfoImpl alipayByPayInfo = new AbsDoAlipayByPayInfoImpl(payInfo);
                        alipayByPayInfo.setCallback(new IPayCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onPreparePayInfoSuccess( String params) {

                            }

                            @Override
                            public void onPreparePayInfoFail(Throwable e) {

                            }

                            @Override
                            public void onDoPayFail(int resuleStatus) {
                                if(WholeSaleDelegate.this.mContext!=null){
                                    // Success and failure take the same route: status 1001 opens
                                    // the home tab with FLAG_ACTIVITY_CLEAR_TOP, any other status
                                    // opens the wholesale order list. Each route logs which way it
                                    // went.
                                    if (resuleStatus == 1001) {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(WholeSaleDelegate.this.mContext, "enalibaba://sc-home?frag=" + WholeSaleDelegate.this.mContext.getString(R.string.tabbar_home), intent);
                                        if(mPageTrackInfo != null){
                                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),"AlipayFail",("goTo=home"), 0);
                                        }
                                    } else {
                                        AliSourcingProductsRouteImpl.getInstance().jumpToPageOrderManager(WholeSaleDelegate.this.mContext,"order_Type_wholesale");
                                        if(mPageTrackInfo != null){
                                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "AlipayFail", ("goTo=orderlist"), 0);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onSuccess(int resuleStatus) {
                                if(WholeSaleDelegate.this.mContext!=null){
                                    if (resuleStatus == 1001) {
                                        Intent intent = new Intent();
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        RouteBus.getInstance().jumpToPageByAnnotationSchemeHost(WholeSaleDelegate.this.mContext, "enalibaba://sc-home?frag=" + WholeSaleDelegate.this.mContext.getString(R.string.tabbar_home), intent);
                                        if(mPageTrackInfo != null){
                                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),"AlipaySucccess",("goTo=home"), 0);
                                        }
                                    } else {
                                        AliSourcingProductsRouteImpl.getInstance().jumpToPageOrderManager(WholeSaleDelegate.this.mContext,"order_Type_wholesale");
                                        if(mPageTrackInfo != null){
                                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "AlipaySucccess", ("goTo=orderlist"), 0);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                                if(WholeSaleDelegate.this.mContext != null){
                                    AliSourcingProductsRouteImpl.getInstance().jumpToPageOrderManager(WholeSaleDelegate.this.mContext,"order_Type_wholesale");
                                    if(mPageTrackInfo != null){
                                        AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(), "AlipayCancel", ("goTo=orderlist"), 0);
                                    }
                                }

                            }
                        });
                        // Payment runs asynchronously, so the tracking event and goBack below run
                        // before any result callback; goBack moves the page off the gateway URL.
                        alipayByPayInfo.asyncStart();
                        if(mPageTrackInfo != null){
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(mPageTrackInfo.getPageName(),"Paynow",(""), 0);
                        }
                        view.goBack();
                    }
                    ret = true;
                } else {
                    ret = super.shouldOverrideUrlLoading(view, url);
                }
                return ret;
            }
        };
    }

    /**
     * Prefix match, so a listed login URL followed by a path or query still counts. The mapped
     * form lets the check follow the GlobalConfig domain mapping.
     */
    private boolean isLoginUrl(String url) {
        for (String loginUrl : sH5LoginUrls) {
            if (url.startsWith(loginUrl) || url.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping(loginUrl))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true whenever Uri.parse gives a result, which stops the web view from loading the
     * login page itself.
     */
    protected boolean onInterceptMSiteLoginUrl(String url) {
        boolean ret = false;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            ret = true;
            mReturnUrl = uri.getQueryParameter("return_url");
            // A missing or empty return_url falls back to the domain-mapped home page.
            if (TextUtils.isEmpty(mReturnUrl)) {
                mReturnUrl = GlobalConfig.getInstance().processUrlByDomainMapping("http://m.shop.example");
            }
            // protocol-relative return url: prepend the scheme of the login url
            if (mReturnUrl.startsWith("//")) {
                mReturnUrl = uri.getScheme() + ":" + mReturnUrl;
            }

            // If logged in, auth info is fetched at once. Otherwise the host logs in and later
            // calls onLoginSuccess, which takes the same path.
            if (MemberInterface.getInstance().hasAccountLogin()) {
                onPassAuthInfo();
            }else{
                onLogin();
            }
        }
        return ret;
    }

    private void onPassAuthInfo() {
        new PassAuthInfoTask().execute(2);
    }

    private void onLogin() {
        if (mCallback != null) {
            mCallback.onLogin();
        }
    }

    @Override
    public void onLoginSuccess() {
        onPassAuthInfo();
    }

    /**
     * A null result, which PassAuthInfoTask returns when the request throws, ends as a cookie
     * failure.
     */
    protected void onPassAuth(PassAuthInfo result) {
        PassAuthInfo passAuthInfo = result;
        if (passAuthInfo == null) {
            onWriteCookieFailed();
        } else {
            String loginUrl = result.passportUrl;
            writeLoginCookieInfo(loginUrl);
        }
    }

    /**
     * The passport URL is loaded in a HybridWebView that is not added to any layout here. Success
     * is detected when that web view tries to navigate to mReturnUrl.
     */
    protected void writeLoginCookieInfo(String url) {
        //start load h5
        showLoadingDialog();
        final HybridWebView hybridWebView = new HybridWebView(mContext);
        //add a timeout
        if(mTimeOutTask != null){
            // Cancels the earlier timeout so that an older write cannot report failure during this
            // one.
            mHandler.removeCallbacks(mTimeOutTask);
            mTimeOutTask = null;
        }
        mTimeOutTask = new Runnable() {
            @Override
            public void run() {
                destroyWebView(hybridWebView);
                onWriteCookieFailed();
            }
        };
        mHandler.postDelayed(mTimeOutTask, TIMEOUT_WRITE_COOKIE);

        hybridWebView.setWebViewClient(new HybridWebViewClient(mContext) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = false;
                // Needs an exact string match with mReturnUrl. Other redirects load normally, and
                // if the return URL never comes, the timeout ends the attempt.
                if(TextUtils.equals(url, mReturnUrl)){
                    // The timeout is cancelled before reporting success so the same write is not
                    // also reported as failed.
                    mHandler.removeCallbacks(mTimeOutTask);
                    ret = true;
                    onWriteCookieSuccess();
                    destroyWebView(view);
                }
                return ret;
            }
        });
        hybridWebView.loadUrl(url);
    }

    void destroyWebView(WebView view) {
        view.removeAllViews();
        view.destroy();
    }

    /**
     * Both outcomes dismiss the loading dialog, then notify the host only while the callback
     * reports its context as available.
     */
    protected void onWriteCookieSuccess() {
        dismissLoadingDialog();
        if (mCallback != null&&!mCallback.isContextUnavailable()) {
            mCallback.onLoadUrl(mReturnUrl);
        }
    }

    protected void onWriteCookieFailed() {
        dismissLoadingDialog();
        if (mCallback != null&&!mCallback.isContextUnavailable()) {
            mCallback.onFailed();
        }
    }

    void showLoadingDialog() {
        if (mCallback != null) {
            mCallback.onShowDialogLoading();
        }
    }

    void dismissLoadingDialog() {
        if (mCallback != null) {
            mCallback.onDismissDialogLoading();
        }
    }

    /**
     * Shows the loading dialog first, fetches pass-auth info for mReturnUrl off the main thread,
     * then dismisses the dialog and passes the result to onPassAuth. Server-status or invoke
     * errors are printed and yield null.
     */
    class PassAuthInfoTask extends AsyncTask<String, Integer, PassAuthInfo> {
        @Override
        protected PassAuthInfo doInBackground(String... params) {
            PassAuthInfo result = null;
            try {
                result = BizWholeSale.getInstance().passAuthInfo(mReturnUrl);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(PassAuthInfo result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            if(mCallback==null||!mCallback.isContextUnavailable()){
                onPassAuth(result);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }
    }

}
