/*
 * Keeps the web view's login cookies in step with the logged-in app account. refreshFreeLoginInfo
 * first checks that an account is logged in and that no refresh is already running for that
 * account id. It then throttles refreshes to one per 30 minutes, unless forced or the app type is
 * 1. After that it asks BizHybrid for a passport URL on the network queue and loads it in a new
 * HybridWebView, where navigation to the target URL counts as success. Outcomes go to an optional
 * FreeLoginCallback and to a monitoring event. Static helpers classify login URLs, extract return
 * targets, and read defaults from an optional customizer.
 */
package android.alibaba.support.hybird.service;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.sdk.biz.BizHybrid;
import android.alibaba.support.hybird.uc.UcUtil;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.intl.hybrid.callback.FreeLoginCallback;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.models.FreeLoginCookieInfo;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FreeLoginService {
    private static final String RETURN_URL = "return_url";
    private static String TAG = "FreeLoginService";
    private static IFreeLoginCustomizer mFreeLoginCustomizer;
    /**
     * Fallback target for refreshes and login interception, chosen once at class load from the
     * runtime context's app flag.
     */
    private static final String DEFAULT_FREE_LOGIN_URL = SourcingBase.getInstance().getRuntimeContext().isAccioApp() ? "https://accio.com" : "https://m.alibaba.com";
    /**
     * Time in milliseconds when the last refresh was allowed through. The initial 0 makes the
     * first throttle check always pass.
     */
    public static final AtomicLong lastRefreshCookieTime = new AtomicLong(0);
    // 用于标记当前帐号正在刷新free_login, 所按帐号ID区分, key:alid
    private static final HashMap<String, String> sRefreshCookieAliIds = new HashMap<>();
    /**
     * Guards the read-compare-write of lastRefreshCookieTime in the throttle step.
     */
    private static Object mLock = new Object();

    /**
     * Optional overrides; with none set the defaults are: no extra login URLs, a 3000 delay, UC
     * support check on, and no cookie refresh on token refresh.
     */
    public interface IFreeLoginCustomizer {
        boolean isLoginUrl(String url);

        int loginDelayTime();

        boolean needCheckUCSupport();

        boolean needRefreshCookieWhenRefreshToken();
    }

    public static void setFreeLoginCustomizer(IFreeLoginCustomizer callback) {
        mFreeLoginCustomizer = callback;
    }

    /**
     * Superset of the login page list below plus other keys. isLoginUrl matches these as
     * substrings anywhere in a URL, while isForwardLoginRedirectUrl matches login page entries
     * only as prefixes of host plus path.
     */
    private static HashSet<String> mfreeLoginUrls = new HashSet<String>();
    private static HashSet<String> mLoginPageUrl = new HashSet<String>();

    static {
        mLoginPageUrl.add("m.alibaba.com/login.html");
        mLoginPageUrl.add("passport.alibaba.com/icbu_login.htm");
        mLoginPageUrl.add("passport.alibaba.com/icbuLogin.htm");
        mLoginPageUrl.add("passport.alibaba.com/newlogin/icbuLogin.htm");
        mLoginPageUrl.add("passport.alibaba.com/mini_login.htm");

        mfreeLoginUrls.addAll(mLoginPageUrl);
        mfreeLoginUrls.add("login.alibaba.com");
        mfreeLoginUrls.add("mbp.alibaba.com/p4padvertise/jump.htm");
        mfreeLoginUrls.add("login.htm");
        mfreeLoginUrls.add("LoginPhpProxy.htm");
        mfreeLoginUrls.add("mobileLogin.htm");
        mfreeLoginUrls.add("paylater.alibaba.com/mKab/index.htm");
        mfreeLoginUrls.add("rule.alibaba.com/selfservice/help/center.htm");
    }

    /**
     * When set, autoLoginForWebview does nothing; direct calls to refreshFreeLoginInfo are not
     * affected.
     */
    private final static AtomicBoolean mLockAutoLogin = new AtomicBoolean(false);

    public static void lockAutoLoginFromHybridPage() {
        if (mLockAutoLogin != null) {
            mLockAutoLogin.set(true);
        }
    }

    public static void unlockAutoLoginFromHybridPage() {
        if (mLockAutoLogin != null) {
            mLockAutoLogin.set(false);
        }
    }

    public static void autoLoginForWebview() {
        if (mLockAutoLogin != null && mLockAutoLogin.get()) {
            if (isDebug()) {
            }
            return;
        }
        // An empty target makes the refresh fall back to DEFAULT_FREE_LOGIN_URL, and no callback
        // is given, so the result is not reported to anyone.
        FreeLoginService.refreshFreeLoginInfo(SourcingBase.getInstance().getApplicationContext(), "", null);
    }

    public static long getLastRefreshCookieTime() {
        LogUtil.d(TAG, "get lastRefreshCookieTime=" + lastRefreshCookieTime.get());
        return lastRefreshCookieTime != null ? lastRefreshCookieTime.get() : 0;
    }

    public static void setLastRefreshCookieTime(long lastTime) {
        LogUtil.d(TAG, "set lastRefreshCookieTime=" + lastTime);
        lastRefreshCookieTime.set(lastTime);
    }

    public static boolean isDebug() {
        return SourcingBase.getInstance().getRuntimeContext().isDebug();
    }

    /**
     * 是否是登录页面的URL
     */
    public static boolean isForwardLoginRedirectUrl(String url) {
        // A URL qualifies only when it has a non-empty return_url parameter, a non-empty path, and
        // host plus path starting with a login page entry. Any parse error ends in false.
        if (TextUtils.isEmpty(url))
            return false;

        try {
            Uri uri = Uri.parse(url);
            //首先判断为是闪登url
            String returnUrl = uri.getQueryParameter(RETURN_URL);
            if (TextUtils.isEmpty(returnUrl))
                return false;

            String path = uri.getPath();
            if (TextUtils.isEmpty(path))
                return false;

            String host = uri.getHost();
            String shortUrl = "";
            // Joins host and path with one slash, for example host "h" and path "/p" give "h/p".
            if (!path.startsWith("/") && !host.endsWith("/")) {
                shortUrl = host + "/" + path;
            } else {
                shortUrl = host + path;
            }

            for (String s : mLoginPageUrl) {
                if (shortUrl.startsWith(s))
                    return true;
            }
        } catch (Throwable ex) {
        }

        return false;
    }


    public static boolean isLoginUrl(String url) {
        if (null == url) {
            return false;
        }

        // A key matches if it occurs anywhere in the URL, or if the URL starts with the key after
        // domain mapping. Short keys such as "login.htm" therefore match any URL that contains
        // them. The customizer is consulted only when no built-in key matched.
        for (String key : mfreeLoginUrls) {
            if (url.contains(key)
                    || url.startsWith(GlobalConfig.getInstance().processUrlByDomainMapping(key)))
                return true;
        }

        if (null != mFreeLoginCustomizer) {
            return mFreeLoginCustomizer.isLoginUrl(url);
        }

        return false;
    }

    /**
     * 是否有登录token
     */
    public static boolean isHaveLoginToken() {
        // Defaults to true when there is no member instance, so callers then act as if an account
        // is logged in.
        MemberInterface memberInterface = MemberInterface.getInstance();
        boolean hasSid = true;
        if (memberInterface != null) {
            hasSid = memberInterface.hasAccountLogin();
        }
        return hasSid;
    }

    public static int getLoginDelayTime() {
        if (null == mFreeLoginCustomizer) {
            return 3 * 1000;
        }
        return mFreeLoginCustomizer.loginDelayTime();
    }


    public static boolean needCheckUCSupport() {
        if (null == mFreeLoginCustomizer) {
            return true;
        }
        return mFreeLoginCustomizer.needCheckUCSupport();
    }

    public static boolean needRefreshCookieWhenRefreshToken() {
        if (null == mFreeLoginCustomizer) {
            return false;
        }
        return mFreeLoginCustomizer.needRefreshCookieWhenRefreshToken();
    }

    public static String onInterceptMSiteLoginUrl(String loginUrl) {
        String resultUrl = null;
        if (null == loginUrl) {
            resultUrl = DEFAULT_FREE_LOGIN_URL;
        } else {
            Uri loginUri = Uri.parse(loginUrl);
            try {
                if (null != loginUri) {
                    resultUrl = getTargetUrlFromUri(loginUri);
                    if (!TextUtils.isEmpty(resultUrl)) {
                        return resultUrl;
                    }

                    // A second pass on the decoded URL finds targets whose query string was itself
                    // percent-encoded and so only appears after one decode.
                    Uri decodeUri = Uri.parse(Uri.decode(loginUrl));
                    resultUrl = getTargetUrlFromUri(decodeUri);
                    if (!TextUtils.isEmpty(resultUrl)) {
                        return resultUrl;
                    }

                    if (!TextUtils.isEmpty(loginUrl)) {
                        return loginUrl;
                    }

                    if (TextUtils.isEmpty(resultUrl)) {
                        // Reached only for an empty input string; the default URL is
                        // domain-mapped.
                        resultUrl = GlobalConfig.getInstance().processUrlByDomainMapping(DEFAULT_FREE_LOGIN_URL);

                        // Domain mapping can give a protocol-relative "//host" form, so the scheme
                        // of the decoded URI is put in front.
                        if (resultUrl.startsWith("//")) {
                            resultUrl = decodeUri.getScheme() + resultUrl;
                        }
                    }
                }
            } catch (Exception ex) {
                // Any parse error also falls back to the domain-mapped default.
                resultUrl = GlobalConfig.getInstance().processUrlByDomainMapping(DEFAULT_FREE_LOGIN_URL);
            }
        }

        return resultUrl;
    }

    private static String getTargetUrlFromUri(Uri uri) {
        if (null == uri) {
            return null;
        }

        // return_url takes priority; params is read only when return_url is absent or empty.
        String targetUrl = uri.getQueryParameter(RETURN_URL);
        if (TextUtils.isEmpty(targetUrl)) {
            targetUrl = uri.getQueryParameter("params");
        }

        return targetUrl;
    }

    public static synchronized void refreshFreeLoginInfo(
            final Context context, final String targetUrl, final FreeLoginCallback callback) {
        // Not forced, so the 30-minute throttle applies.
        refreshFreeLoginInfo(context, targetUrl, callback, false);
    }

    /**
     * Per-account markers for a refresh in flight; key and value are both the account id. A null
     * id is never marked, so it never blocks a refresh.
     */
    public static boolean isRefreshCookieWorking(String alId) {
        if (alId == null) {
            return false;
        }
        return sRefreshCookieAliIds.containsKey(alId);
    }

    public static void setRefreshCookieStarted(String alId) {
        if (alId == null) return;
        {
            // Marking twice has no extra effect; one finish call clears the marker.
            if (!sRefreshCookieAliIds.containsKey(alId)) {
                sRefreshCookieAliIds.put(alId, alId);
            }
        }
    }

    public static void setRefreshCookieFinished(String alId) {
        if (alId == null) return;
        {
            sRefreshCookieAliIds.remove(alId);
        }
    }

    /**
     * 采用了异步登录，使用方式需要改变为onWriteCookieFinish()回调后才加载H5
     */
    public static synchronized void refreshFreeLoginInfo(
            final Context context,
            final String targetUrl,
            final FreeLoginCallback callback,
            boolean isForceRefresh) {

        if (isDebug()) {
        }

        // With no context or no logged-in account there is nothing to refresh, but the callback
        // still gets onWriteCookieFinish so a caller waiting to load its page can go on.
        if (context == null
                || (!MemberInterface.getInstance().
                hasAccountLogin())) {
            if (null != callback) {
                callback.onWriteCookieFinish();
            }
            return;
        } else {

            final String finalTargetUlr = TextUtils.isEmpty(targetUrl) ? DEFAULT_FREE_LOGIN_URL : targetUrl;
            final String aliId = MemberInterface.getInstance().getCurrentAccountAlid();

            // A refresh for this account is already running, so the caller is told to finish at
            // once instead of waiting for that refresh.
            if (FreeLoginService.isRefreshCookieWorking(aliId)) {
                if (isDebug()) {
                }
                if (null != callback) {
                    callback.onWriteCookieFinish();
                }
                return;
            } else {
                setRefreshCookieStarted(aliId);
            }

            boolean needToggleIcon = isForceRefresh;
            // The check and the new timestamp are set together under mLock, so only one caller per
            // window passes. For example, a last refresh 10 minutes ago gives 600000, not above
            // 1800000, so the refresh is skipped. One 31 minutes ago passes and stamps now. The
            // stamp is set before the network call, so a failed refresh still starts a new window.
            if (!needToggleIcon) {
                synchronized (mLock) {
                    //safe toggle icon　加锁，保证时间因子被next写入
                    long nextCheckTimeInterval = System.currentTimeMillis() - FreeLoginService.getLastRefreshCookieTime();
                    if (nextCheckTimeInterval > 1800 * 1000) {
                        FreeLoginService.setLastRefreshCookieTime(System.currentTimeMillis());
                        needToggleIcon = true;
                    }
                }
            } else {
                // A forced refresh skips the time check but still stamps now, which restarts the
                // 30-minute window.
                FreeLoginService.setLastRefreshCookieTime(System.currentTimeMillis());
                needToggleIcon = true;
            }

            // app type 1 always refreshes, regardless of the last refresh time
            if (!needToggleIcon && 1 == SourcingBase.getInstance().getRuntimeContext().getAppType()) {
                needToggleIcon = true;
            }

            // When throttled, the marker set above must be cleared, or every later call for this
            // account would return early.
            if (!needToggleIcon) {
                setRefreshCookieFinished(aliId);
                if (null != callback) {
                    callback.onWriteCookieFinish();
                }

                return;
            }

            // The loading dialog is shown only on the network path; each success and failure
            // handler below dismisses it through the callback.
            if (null != callback) {
                callback.showLoadingDialog();
            }

            // Runs the passport URL request as a job on the network queue. Both handlers clear the
            // account marker first, so a new refresh can start while the web view is still
            // loading.
            Async.on(new Job<String>() {
                @Override
                public String doJob() throws Exception {
                    String passportUrl = BizHybrid.passAuthApp2Web(finalTargetUlr);
                    return passportUrl;
                }
            }).success(new Success<String>() {
                @Override
                public void result(String passportUrl) {
                    setRefreshCookieFinished(aliId);

                    if (isDebug()) {
                    }

                    // An empty result, which also covers an unsuccessful API response, counts as a
                    // failure.
                    if (TextUtils.isEmpty(passportUrl)) {
                        handleWriteCookieFailure("passportUrl_is_null", null, callback);
                    } else {
                        FreeLoginCookieInfo cookieInfo = new FreeLoginCookieInfo();
                        cookieInfo.passportUrl = passportUrl;

                        // The callback can take the cookie info itself by returning true. No web
                        // view is created then, and finish and dismiss are reported right here.
                        if (callback == null || !callback.onInterceptCookieInfo(cookieInfo)) {
                            setCookieByWebView(context, callback, finalTargetUlr, passportUrl);
                        } else {
                            callback.onWriteCookieFinish();
                            callback.dismissLoadingDialog();
                        }
                    }
                }
            }).error(new android.nirvana.core.async.contracts.Error() {
                @Override
                public void error(Exception e) {
                    setRefreshCookieFinished(aliId);

                    if (isDebug()) {
                    }

                    handleWriteCookieFailure("passAuthApp2Web_exception", e, callback);

                    e.printStackTrace();
                }
            }).fire(
                    Queues.obtainNetworkQueue());
        }
    }

    /**
     * Reports onWriteCookieFailed, then onWriteCookieFinish, then dismisses the dialog. The given
     * exception is preferred; without one the error string is wrapped. The monitoring event is
     * sent even when there is no callback.
     */
    private static void handleWriteCookieFailure(String errorString, Exception ex, FreeLoginCallback callback) {
        if (callback != null) {
            callback.onWriteCookieFailed(ex == null ? new Exception(errorString) : ex);
            callback.onWriteCookieFinish();
            callback.dismissLoadingDialog();
        }

        MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "failure").addMap("type", "before").addMap("errMsg", errorString));
    }

    /**
     * Loads the passport URL in a new HybridWebView whose client watches for navigation to
     * targetUrl. Reaching it, through an intercepted redirect or a finished page, is taken as
     * success, and the view is destroyed after success or any reported error.
     */
    private static void setCookieByWebView(final Context context, final FreeLoginCallback callback, final String targetUrl, final String passportUrl) {
        HybridWebView writerView = null;
        try {
            writerView = new HybridWebView(context);
        } catch (Throwable e) {
            LogUtil.e(TAG, e.toString());
            // A Throwable that is not an Exception is wrapped, because the failure path takes an
            // Exception.
            handleWriteCookieFailure("create_webview_exception", e instanceof Exception ? (Exception) e : new Exception(e), callback);
            return;
        }

        WVUCWebViewClient wvuc = new WVUCWebViewClient(context) {
            // Lets releaseResource tell a release with no outcome yet from one after success or
            // failure.
            private int mWriteCookieStatus = 0; // 0 init, 1 success, 2 failure;

            private void handleFailure(String errorString, Exception ex, FreeLoginCallback callback) {
                mWriteCookieStatus = 2;
                handleWriteCookieFailure(errorString, ex, callback);
            }

            private void handleWriteCookieSuccess() {
                mWriteCookieStatus = 1;
                MonitorTrackInterface.getInstance().sendCustomEvent("FreeLogin", new TrackMap("result", "success").addMap("type", "before"));

                if (callback != null) {
                    callback.onWriteCookieSuccess(targetUrl);
                    callback.onWriteCookieFinish();
                    callback.dismissLoadingDialog();
                }
            }

            private void releaseResource(WebView view) {
                if (view != null) {
                    try {
                        IHybridWebViewBase realView = UcUtil.convertUCWebViewToIHybridWebViewBase(view);
                        if (realView != null) {
                            realView.destroy();
                        }
                        
                        // Release while still at 0 is reported as an "early_release" failure;
                        // after success or failure the status is 1 or 2 and nothing more is
                        // reported.
                        if (mWriteCookieStatus <= 0) {
                            handleFailure("early_release", null, callback);
                        }

                    } catch (Throwable e) {
                        LogUtil.e(TAG, e.toString());
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (isDebug()) {
                }

                super.onPageFinished(view, url);
                if (targetUrl != null && url != null && url.startsWith(targetUrl)) {
                    if (isDebug()) {
                    }

                    handleWriteCookieSuccess();
                    releaseResource(view);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (isDebug()) {
                }

                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error string joins code and description, for example -2 and "net error" give
                // "-2_net error".
                handleFailure(errorCode + "_" + description, null, callback);
                releaseResource(view);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The base handler runs first; the SSL error is then reported with its primary
                // error code and the view is released.
                super.onReceivedSslError(view, handler, error);
                String errorString = "sslerror";
                if (error != null) {
                    errorString += "_" + error.getPrimaryError();
                }

                handleFailure(errorString, null, callback);
                releaseResource(view);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isDebug()) {
                }

                // When the redirect reaches the target, it is taken as success and returning true
                // keeps the target page itself from loading in this view.
                if (targetUrl != null && url != null && url.startsWith(targetUrl)) {
                    handleWriteCookieSuccess();
                    releaseResource(view);

                    return true;
                }

                return false;
            }
        };

        writerView.setWebViewClient(wvuc);

        // If the view is already destroyed right after setup, the load is skipped and a failure is
        // reported instead.
        if (writerView.isDestroied()) {
            Log.e(TAG, "hybridwebview is destoried before trigger load url");
            if (callback != null) {
                handleWriteCookieFailure("hybridwebview is destoried before trigger load url", null, callback);
            }

            return;
        }

        // Starts the passport load; the outcome then arrives only through the client callbacks
        // above.
        writerView.loadUrlForCookieWebView(passportUrl);
    }
}
