/*
 * Extends WVUCWebViewClient so that navigation, resource loading and page lifecycle callbacks pass
 * through the hybrid layer. shouldOverrideUrlLoading runs a fixed chain of handlers, and the first
 * one that claims the URL stops the navigation; it then records whether the JS bridge should be
 * enabled, and onLoadResource applies that flag once. The two shouldInterceptRequest overloads
 * time the base class lookup for the first main document and for .alicdn.com scripts and
 * stylesheets, and report hits and misses to PerformanceModulePlugin. One overload acts on core
 * type 3 and the other on every other core type. Page start, finish and error callbacks add
 * metadata to the view, send real-time logs and commit load alarms, and state carried between
 * callbacks lives in instance fields.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.GlobalConfig;
import android.alibaba.support.hybird.container.PerformanceModulePlugin;
import android.alibaba.support.hybird.realtimelog.RealTimeLogUtil;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageMonitor;
import android.alibaba.support.hybird.ssrpage.appmonitor.SSRPageSnapshotRequestTrackInfo;
import android.alibaba.support.hybird.ssrpage.base.SSRPageIndex;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshot;
import android.alibaba.support.hybird.ssrpage.base.SSRPageSnapshotStatus;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageLogUtil;
import android.alibaba.support.hybird.ssrpage.base.util.SSRPageUtil;
import android.alibaba.support.hybird.ssrpage.core.SSRPageIndexManager;
import android.alibaba.support.hybird.ssrpage.core.SSRPageSnapshotManager;
import android.alibaba.support.hybird.uc.UCWebViewControl;
import android.alibaba.support.hybird.uc.UcUtil;
import android.alibaba.support.hybird.urlhandler.HybridUrlHandlerManager;
import android.alibaba.support.hybird.util.HybridUtil;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.hybird.xpage.util.XPageUtils;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.statistic.AlarmObject;
import android.alibaba.track.base.statistic.AppMonitorStatistic;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.SystemClock;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.util.WVContextUtil;
import android.text.TextUtils;

import com.alibaba.android.intl.hybrid.callback.OnWebViewScaleListener;
import com.alibaba.android.intl.hybrid.hybridreallog.HybridRealTimeLogLevel;
import com.alibaba.android.intl.hybrid.hybridreallog.WindVaneLogModel;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase;
import com.alibaba.android.intl.hybrid.interfaces.IHybridWebViewBase.Interceptor;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HybridWebViewClient extends WVUCWebViewClient {
    private static final String TAG = "HybridWebViewClient";

    /**
     * a interface for webview request login
     */
    public interface WebViewRequestLoginInterceptor {
        /**
         * request login on webview shouldOverrideUrlLoading
         *
         * @return need intercept
         */
        boolean handleRequestLoginOnOverrideUrlLoading(String url);
    }

    /**
     * Notified from shouldOverrideUrlLoading after every interceptor and URL handler has declined
     * the URL, but before forwarding and the JS bridge decision; it cannot stop the navigation.
     */
    public interface OnWebViewLoadListener {

        void onOverrideUrlLoading(String url);
    }

    /**
     * Read through the view's own client in shouldOverrideUrlLoading, so it fires only when the
     * view is a HybridWebView whose getHybridWebViewClient() returns a client with a listener set.
     */
    OnWebViewLoadListener mListener;
    /**
     * Receives scale changes with the view converted by UcUtil; when null, no callback is made.
     */
    OnWebViewScaleListener mScaleListener;
    /**
     * Consulted after HybridUrlHandlerManager in shouldOverrideUrlLoading; returning true there
     * consumes the URL.
     */
    WebViewRequestLoginInterceptor mRequestLoginInterceptor = null;

    /**
     * Per-client URL interceptors. A HashSet drops an interceptor equal to one already added and
     * gives no fixed iteration order, so no interceptor can rely on running before another.
     */
    Set<Interceptor> mInterceptors = new HashSet<Interceptor>();
    /**
     * When true, both shouldInterceptRequest overloads return null before any cache timing; the
     * request overload still runs the HybridFacade resource interceptors first.
     */
    private boolean isDisableCache = false;
    /**
     * Value for WVJsBridge.setEnabled that shouldOverrideUrlLoading chooses and onLoadResource
     * later applies; onLoadResource then resets it to false.
     */
    private boolean isEnableJsBridgeAfterOverrideUrlloading = false;
    /**
     * isStartResetJsBridge 用来重置webview是否开启js bridge
     */
    private boolean isStartResetJsBridge = false;
    /**
     * Set on every onPageStarted. onLoadResource skips a resource whose URL equals it ignoring
     * case, so loading the start URL itself never triggers the bridge reset.
     */
    private String mPageStartUrl = "";
    /**
     * Set by whichever shouldInterceptRequest overload first recognises the main document; once it
     * is true, later requests on this client are checked only as scripts or stylesheets.
     */
    private boolean isHasReadMainDoc = false;//主文档是否已经读取

    /**
     * Constructor of WebViewClient.
     */
    public HybridWebViewClient(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    private boolean checkContextUnavailable() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed() || ((Activity) context).isFinishing();
        }
        return false;
    }

    private AlarmObject createAlarmObject(String url) {
        AlarmObject alarmObject = new AlarmObject();
        alarmObject.module = "ASApp";
        alarmObject.modulePoint = "Container";

        Map<String, String> dimen = new HashMap<String, String>();
        dimen.put("type", "h5");
        dimen.put("subType", "load");
        dimen.put("url", url);
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {

        }
        // A parse exception leaves uri null, so resId becomes an empty string instead of the alarm
        // failing.
        if (uri == null) {
            dimen.put("resId", "");
        } else {
            dimen.put("resId", uri.getHost() + uri.getPath());
        }

        String dimenString = JSON.toJSONString(dimen);

        alarmObject.arg = dimenString;

        return alarmObject;
    }

    /**
     * Tried only for the main document under the isAccioApp runtime. The gates run in this order:
     * the global snapshot switch, a non-empty host parsed from the url, and the host whitelist in
     * UCWebViewControl; a failed gate returns null at once. Past the gates it matches an
     * SSRPageIndex, reads its snapshot status and sends a request track. Each path returns null,
     * which shouldInterceptRequest(WebView, String) treats as no response before it asks the base
     * class.
     */
    private WebResourceResponse getResponseFromSSRSnapShot(String url) {
        /// 如果ssr-snapshot禁用，或者当前url的host不在白名单内，则直接返回null！
        if (UCWebViewControl.getInstance().isDisableSSRPageSnapshot()) {
            SSRPageLogUtil.d(TAG, "SSRPage Snapshot is disabled");
            return null;
        }
        String certainHost = null;
        try {
            certainHost = Uri.parse(url).getHost();
        } catch (Exception e) {

        }
        if (TextUtils.isEmpty(certainHost)) {
            SSRPageLogUtil.d(TAG, "current host is null");
            return null;
        }
        if (!UCWebViewControl.getInstance().isInSSRPageWhiteList(certainHost)) {
            SSRPageLogUtil.d(TAG, "current host in not in ssrpage white list");
            return null;
        }

        SSRPageLogUtil.d(TAG, "real request call intercepted" + ":" + url);
        /// 1、访问url url有index，所以通过SSRPageIndexManager.getInstance().match(url) 找到ssrPageIndex
        /// 2、根据index判断是否存在ssrSnapshot
        SSRPageIndex ssrPageIndex = SSRPageIndexManager.getInstance().match(url);
        // Without a matching index nothing is logged further and nothing is tracked.
        if (ssrPageIndex != null) {
            SSRPageLogUtil.d(TAG, "have SSRPageIndex");
            SSRPageSnapshotRequestTrackInfo trackInfo = SSRPageSnapshotRequestTrackInfo.build(url);
            /// 3、打印SSR Request日志
            SSRPageLogUtil.d(TAG, "accept SSRSnapshot");
            /// 4、判断SSRSnapshot是否有效
            SSRPageSnapshotStatus ssrPageSnapshotStatus = SSRPageUtil.getSnapshotStatus(ssrPageIndex);
            trackInfo.status = ssrPageSnapshotStatus;
            // A VALID status is tracked only when the snapshot manager returns a snapshot; a VALID
            // index whose snapshot is null falls through with no track.
            if (ssrPageSnapshotStatus.equals(SSRPageSnapshotStatus.VALID)) {
                /// 5、有效则根据ssrPageIndex获取ssrSnapshot
                SSRPageSnapshot ssrPageSnapshot = SSRPageSnapshotManager.getInstance().getSnapShot(ssrPageIndex);
                if (ssrPageSnapshot != null) {
                    SSRPageLogUtil.d(TAG, "have valid SSRSnapshot");
                    /// 6、读取快照内容，但快照暂不作为响应返回
                    ssrPageSnapshot.getResponseBody().getBytes(Charset.forName("utf-8"));

                    ssrPageSnapshot.getResponseHeaders();

                    /// 7、上报快照请求
                    SSRPageMonitor.sendSnapshotRequestTrack(trackInfo);

                    return null;
                }
            } else {
                // The other statuses change only the log line; every non-VALID status is still
                // tracked.
                if (ssrPageSnapshotStatus.equals(SSRPageSnapshotStatus.EXISTING_BUT_EXPIRED)) {
                    SSRPageLogUtil.d(TAG, "have invalid SSRSnapshot");
                } else if (ssrPageSnapshotStatus.equals(SSRPageSnapshotStatus.HAVE_SSR_PAGE_INDEX)) {
                    SSRPageLogUtil.d(TAG, "have no SSRSnapshot");
                }

                SSRPageMonitor.sendSnapshotRequestTrack(trackInfo);
            }
        }

        return null;
    }

    /**
     * Returns an empty string instead of null, so isMainJsOrCss can test the result directly.
     */
    private String getUrlFromRequest(WebResourceRequest request) {
        if (request != null) {
            if (request.getUrl() != null) {
                return request.getUrl().toString();
            }
        }
        return "";
    }

    /**
     * @Info 检测android 系统内置的schelema url,eg: tel
     */
    public static boolean handleSystemSchemaUrl(Context context, String url) {

        // Only the case-sensitive tel: prefix is handled, by opening the dialer with ACTION_DIAL
        // and the parsed URI. It returns true only when startActivity succeeds. A missing dialer
        // raises ActivityNotFoundException and returns false, so shouldOverrideUrlLoading goes on
        // to its other handlers.
        if (context == null || url == null) {
            return false;
        }

        Intent intent = null;
        if (url.startsWith("tel:")) {
            intent = new Intent(Intent.ACTION_DIAL);
            Uri data = Uri.parse(url);
            intent.setData(data);
        }

        if (intent != null) {
            try {

                context.startActivity(intent);
                return true;

            } catch (ActivityNotFoundException e) {
                // ignore
            }
        }

        return false;
    }

    /**
     * Decides the bridge flag that shouldOverrideUrlLoading stores: a null or empty url never
     * enables it, and any other url gets the result of HybridUtil.isTrustedUrl.
     */
    private boolean isEnableJsBridge(String url) {//如果是ali域名 则开启jsbridge

        if (!TextUtils.isEmpty(url)) {
            return HybridUtil.isTrustedUrl(url);//如果是ali域名 则开启jsbridge
        }
        return false;
    }

    /**
     * Adapter used by the request overload; a null request or null URL never counts as a main
     * document.
     */
    private boolean isMainDoc(WebView webView, WebResourceRequest webResourceRequest) {
        LogUtil.i(TAG, "isMainDoc Process");
        if (webResourceRequest != null && webResourceRequest.getUrl() != null) {
            return isMainDoc(webView, webResourceRequest.getUrl().toString());
        }
        return false;
    }

    /**
     * @return 判断是否是主文档内的js或css文件
     */
    private boolean isMainJsOrCss(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return (url.indexOf(".alicdn.com") != -1) && ((url.indexOf(".js") != -1) || (url.indexOf(".css") != -1));
    }

    /**
     * Second half of the JS bridge hand-off. Once shouldOverrideUrlLoading has armed
     * isStartResetJsBridge, the first loaded resource that is neither the page start URL nor a
     * lockon-wap-inject URL applies the stored flag to the shared WVJsBridge instance. Both flags
     * are then cleared, so the bridge is set at most once for each overridden navigation.
     */
    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);

        // 类似点击upload操作，在shouldOverrideUrlLoding后再次设置NativeJsBridge启用标志；
        if (!url.contains("lockon-wap-inject") && !url.equalsIgnoreCase(mPageStartUrl) && isStartResetJsBridge) {
            WVJsBridge.getInstance().setEnabled(isEnableJsBridgeAfterOverrideUrlloading);
            isStartResetJsBridge = false;
            isEnableJsBridgeAfterOverrideUrlloading = false;
        }
    }

    /**
     * Commits a successful load alarm, swallowing any exception from building or sending it. It
     * then marks the view finished and logs the finish event before the link-rewriting step.
     */
    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        try {
            AlarmObject alarmObject = createAlarmObject(url);
            alarmObject.isSuccess = true;
            AppMonitorStatistic.commitAlarm(alarmObject);
        } catch (Exception e) {

        }
        if (webView instanceof IHybridWebViewBase) {
            ((IHybridWebViewBase) webView).addMetaData("isFinished", "1");
            RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_FINISH_LOAD, ((IHybridWebViewBase) webView).getWebViewId(), url);
        }

        // The script below is injected only for trusted URLs outside the target-blank forbid list,
        // and only when the view's core type is not 3.
        if (webView.getCurrentViewCoreType() != 3 &&
                HybridUtil.isTrustedUrl(url) &&
                !HybridUtil.isTargetBlankForbidDomain(url)) {
            // On any body click the script finds the nearest a ancestor. If that anchor's target
            // attribute is _blank in any case and its href is non-empty, it resolves href against
            // document.baseURI and appends target=_blank to the query, unless a target parameter
            // is already there. shouldOverrideUrlLoading later detects and strips this parameter.
            String js = "(function(e){document.body.addEventListener(\"click\",function(){var target=event.target||event" +
                    ".srcElement;var target=target.closest(\"a\");if(target!=null){console.log(\"current click element" +
                    " is : \",target);var targetV=target.getAttribute(\"target\");console.log(\"current targetV is " +
                    "\"+targetV);if(targetV!==null&&targetV!==undefined&&targetV.toLocaleLowerCase()===\"_blank\"){var " +
                    "link=target.getAttribute(\"href\");if(link!==null&&link!==undefined&&link!==\"\"){var uri=new URL" +
                    "(link,document.baseURI);if(!uri.searchParams.has(\"target\")){uri.searchParams.append(\"target\",\"_blank\");" +
                    "target.setAttribute(\"href\",uri.toString())}}}})})()";
            webView.evaluateJavascript(js, null);
            LogUtil.d(TAG, "AUTO_UPDATE_LINK_TARGET_JS For SystemWebView");
        }

    }

    /**
     * Records the start URL for onLoadResource and tags the view as started. The log type is
     * chosen by first match: trusted is 8, else third-party payment is 10, else third-party is 2,
     * else 1. A URL that is both trusted and third-party is therefore logged as 8.
     */
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        mPageStartUrl = url;
        if (webView instanceof IHybridWebViewBase) {
            ((IHybridWebViewBase) webView).addMetaData("isStarted", "1");
            int type = HybridUtil.isTrustedUrl(url) ? 8 :
                    HybridUtil.isThirdPartyPayment(url) ? 10 : HybridUtil.isThirdParty
                            (url) ? 2 : 1;
            RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_START_LOAD, ((IHybridWebViewBase) webView).getWebViewId(),
                    url, type);
        }
    }

    /**
     * Commits a failed load alarm for failingUrl carrying the error code and description, then
     * stores the code as StatusCode metadata. Alarm exceptions are swallowed, so the metadata
     * update still happens.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.d(TAG, "onReceivedError-" + System.currentTimeMillis() + ": " + errorCode + ", " + description + ", " +
                failingUrl);
        try {
            AlarmObject alarmObject = createAlarmObject(failingUrl);
            alarmObject.isSuccess = false;
            alarmObject.errorCode = String.valueOf(errorCode);
            alarmObject.errorMsg = description;
            AppMonitorStatistic.commitAlarm(alarmObject);
        } catch (Exception e) {

        }
        if(view instanceof IHybridWebViewBase){
            ((IHybridWebViewBase) view).addMetaData("StatusCode",String.valueOf(errorCode));
        }
    }

    /**
     * Only main-frame HTTP errors touch the view: the response status becomes StatusCode metadata
     * and a page-empty event is logged. Subresource errors reach only the base class.
     */
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (request.isForMainFrame()) {
            if (view instanceof IHybridWebViewBase) {
                ((IHybridWebViewBase) view).addMetaData("StatusCode",String.valueOf(errorResponse.getStatusCode()));
                RealTimeLogUtil.pageLog(WindVaneLogModel.EVENT_PAGE_EMPTY, ((IHybridWebViewBase) view).getWebViewId(),
                        request.getUrl().toString());
            }
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (SourcingBase.getInstance().getRuntimeContext().isDebug() || SourcingBase.getInstance().getRuntimeContext()
                .isHttpsHook()) {
            handler.proceed();
        } else {
            super.onReceivedSslError(view, handler, error);
        }

        // Every SSL error is sent as a custom event with the error's text, whichever branch
        // handled it above.
        TrackMap trackMap = new TrackMap();
        trackMap.put("error", error.toString());
        MonitorTrackInterface.getInstance().sendCustomEvent("onReceivedSslError", trackMap);

    }

    /**
     * Calls the base class first, then forwards to mScaleListener with the view converted by
     * UcUtil to the hybrid interface.
     */
    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        super.onScaleChanged(webView, oldScale, newScale);
        if (mScaleListener != null) {
            mScaleListener.onScaleChanged(UcUtil.convertUCWebViewToIHybridWebViewBase(webView), oldScale, newScale);
        }
    }

    /**
     * Request overload; the cache analysis runs only on core type 3. Order matters: HybridFacade
     * resource interceptors answer first even when caching is disabled, and only then does
     * isDisableCache short-circuit to null. Requests that are neither the first main document nor
     * an alicdn script or style go straight to the base class. Recognised ones have the base class
     * lookup timed and reported.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse result1 = HybridFacade.getInstance().doResInterceptor(view, request);
        if (result1 != null) {
            return result1;
        }

        if (isDisableCache) {
            return null;
        }

        if (WebView.getCoreType() == 3) {
            if (view instanceof IHybridWebViewBase) {
                RealTimeLogUtil.pageNetworkLog(((IHybridWebViewBase) view), request);
            }
        }
        boolean isMainDoc = false;
        boolean isMainJsCss = false;
        if (WebView.getCoreType() == 3) {
            // isMainDoc is called only while no main document has been seen, because of the
            // short-circuit; after the first match every request takes the script and style check
            // instead.
            if (!isHasReadMainDoc && isMainDoc(view, request)) {
                isMainDoc = true;
                isHasReadMainDoc = true;
            } else {
                String reqUrl = getUrlFromRequest(request);
                isMainJsCss = isMainJsOrCss(reqUrl);
            }
        }

        if (!isMainDoc && !isMainJsCss) {//若不是主文档或主js/css 则直接走原逻辑
            return super.shouldInterceptRequest(view, request);
        }
        // elapsedRealtime is monotonic, so delayTime ignores wall-clock changes; for example, 5000
        // ms before and 5012 ms after records 12.
        long start = SystemClock.elapsedRealtime();
        WebResourceResponse ret = super.shouldInterceptRequest(view, request);
        long delayTime = SystemClock.elapsedRealtime() - start;
        String url = request.getUrl().toString();
        LogUtil.i(TAG, url);
        if (isMainDoc) {
            LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Judge Doc Read Cache Here");
            // A response with null data counts as a miss, the same as no response; only a hit
            // records the elapsed time.
            if (ret == null || ret.getData() == null) {
                PerformanceModulePlugin.recordNativeMainDoc(false);

                LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Main Doc Read Cache Fail");
            } else {
                PerformanceModulePlugin.recordNativeMainDoc(true);//记录主文档命中native cache并返回
                PerformanceModulePlugin.recordNativeMainDocCacheTime(delayTime);//记录主文档命中native cache耗时
                LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Main Doc Read Cache Success:" + String.valueOf
                        (delayTime));
            }
        } else if (isMainJsCss) {
            LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Judge Main Js/Css Read Cache Here");
            if (ret == null || ret.getData() == null) {
                // -1 is recorded in place of a duration to mark a miss for this resource.
                PerformanceModulePlugin.recordResource(url, -1L);
                LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Main Js/Css Read Cache Fail");

            } else {
                PerformanceModulePlugin.recordResource(url, delayTime);
                LogUtil.i(TAG, "shouldInterceptRequest(API Level 21):Main Js/Css Read Cache Success:" + String.valueOf
                        (delayTime));

            }
        }
        return ret;
    }

    /**
     * Runs handlers in a fixed order and returns true as soon as one consumes the URL: dial links,
     * monkey-test blocking, per-client interceptors, HybridFacade global interceptors,
     * HybridUrlHandlerManager, then the login interceptor. After that the load listener is told, a
     * configured forward address may replace the URL, and the JS bridge flag for onLoadResource is
     * decided. Trusted first-party URLs on core types other than 3 are reloaded with extra
     * headers; the rest go to the base class.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, String s) {

        if (!TextUtils.isEmpty(s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "override loading:" + s);
        } else {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "override loading empty url");
        }

        boolean fromTargetBlank = false;
        // The target=_blank parameter comes from the script injected in onPageFinished. Removing
        // it keeps it out of every handler below and out of any URL loaded from here, while
        // fromTargetBlank carries the intent to HybridUrlHandlerManager.
        if (s.contains("target=_blank")) {
            s = XPageUtils.removeUrlQuery(s, "target");
            fromTargetBlank = true;
        }

        //处理tel
        if (handleSystemSchemaUrl(getContext(), s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "handleSystemSchemaUrl success");
            return true;
        }

        // for monkey test
        if (HybridMonkeyController.isForbiddenForMonkeyTest(s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "isForbiddenForMonkeyTest");
            return true;
        }

        // add for interception
        if (mInterceptors != null) {
            // The first interceptor that returns true wins and the rest are not consulted, in
            // whatever order the HashSet iterates.
            for (Interceptor interceptor : mInterceptors) {
                if (interceptor != null) {
                    if (interceptor.intercept(getContext(), UcUtil.convertUCWebViewToIHybridWebViewBase(view), s)) {
                        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "custom interceptor success");
                        return true;
                    }
                }
            }
        }

        // modify for plugin mechanism
        if (HybridFacade.getInstance().doInterceptor(getContext(), s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "global interceptor success");
            return true;
        }

        //这里return true的话，则跳过后续逻辑，如果web端有传_blank,也要注意
        if (HybridUrlHandlerManager.getInstance().handle(getContext(), s, fromTargetBlank)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "hybrid url handler success");
            return true;
        }

        // add for login request
        if (mRequestLoginInterceptor != null && mRequestLoginInterceptor.handleRequestLoginOnOverrideUrlLoading(s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "loginInterceptor success");
            return true;
        }
        // The listener comes from the client that the HybridWebView reports, which need not be
        // this instance; other view types notify no one.
        if (view instanceof HybridWebView) {
            HybridWebViewClient webViewClient1 = ((HybridWebView) view).getHybridWebViewClient();
            if (webViewClient1 != null) {
                OnWebViewLoadListener listener = webViewClient1.mListener;
                if (listener != null) {
                    listener.onOverrideUrlLoading(s);
                }
            }
        }

        //转发指定url的h5
        String forwardUrl = null;
        // A config lookup that throws is treated the same as having no forward address.
        try {
            forwardUrl = GlobalConfig.getInstance().getForbiddenH5ForwardAddress(s);
        } catch (Throwable e) {

        }
        // These headers are sent with the forward load or the trusted reload only when the core
        // type is not 3; core type 3 loads call loadUrl without them.
        Map<String, String> header = WebViewHeader.generateWebViewRequestExtraHeaders(null);
        if (!TextUtils.isEmpty(forwardUrl)) {//当forwardUrl为空则，代表forward失效
            // The current URL is updated before loading so the view reports the forward target.
            // Returning true afterwards stops the web view from continuing to the original URL.
            if (view instanceof HybridWebView) {
                ((HybridWebView) view).setCurrentUrl(forwardUrl, "shouldOverrideUrlLoading");
            }

            if (view.getCurrentViewCoreType() != 3) {
                view.loadUrl(forwardUrl, header);
            } else {
                view.loadUrl(forwardUrl);
            }

            //监控转发的URL
            try {
                TrackMap trackMap = new TrackMap();
                trackMap.put("originURL", s);
                trackMap.put("forwardURL", forwardUrl);
                MonitorTrackInterface.getInstance().sendCustomEvent("forbiddenH5ForwardEvent", trackMap);
            } catch (Throwable e) {

            }
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "forwordAddress success");
            return true;
        }

        //设置WebView控件是否启用NativeJsBridge, 点击链接需要先置为false, 然后改标记位在onLoadResource内设置
        isStartResetJsBridge = true;

        // A data:text/html document does not arm the reset, so onLoadResource leaves the bridge
        // state unchanged for it.
        if (s.startsWith("data:text/html")) {
            isStartResetJsBridge = false;
        }
        if (isEnableJsBridge(s)) {
            isEnableJsBridgeAfterOverrideUrlloading = true;
            //默认就不启用，进入来源白名单才启用配置；
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "isEnableJsBridgeAfterOverrideUrlloading is " +
                    "true");
        } else {
            isEnableJsBridgeAfterOverrideUrlloading = false;
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "isEnableJsBridgeAfterOverrideUrlloading is" +
                    " false");
            // The external-site dialog is skipped under the isAccioApp runtime, for views that are
            // not converted to a HybridWebView, and for views opened from a third-party payment
            // URL. Otherwise it shows only when HybridUtil.isUnsafeUrl(s) holds. This branch does
            // not return, so the steps below still run.
            HybridWebView hybridWebView = UcUtil.convertWebViewHybridWebView(view);
            //适配InApp-Accio 加一层开关判断
            if (hybridWebView != null
                    && !SourcingBase.getInstance().getRuntimeContext()
                    .isAccioApp()) {
                if (!hybridWebView.isOpenByThirdPartyPaymentUrl()) {
                    if (HybridUtil.isUnsafeUrl(s)) {
                        HybridUtil.showConfirmDialogForExternalSite(getContext(), s);
                    }
                }
            }
        }

        LogUtil.d(TAG, "shouldOverrideUrlLoading: " + s);
        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "shouldOverrideUrlLoading until last");
        // Taking over with view.loadUrl and returning true is how the generated headers get
        // attached. For core type 3, untrusted URLs and third-party URLs, the base class decides
        // instead.
        if (view.getCurrentViewCoreType() != 3
                && HybridUtil.isTrustedUrl(s) && !HybridUtil.isThirdParty(s)) {
            RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "shouldOverrideUrlLoading loadurl with headers");
            view.loadUrl(s, header);
            return true;
        }
        RealTimeLogUtil.nativeLog(HybridRealTimeLogLevel.Debug, TAG, "shouldOverrideUrlLoading default");
        return super.shouldOverrideUrlLoading(view, s);
    }

    public WebResourceResponse skipInternalRequestIntercept(WebView view, WebResourceRequest request) {
        return null;
    }

    private WebResourceResponse skipInternalRequestIntercept(WebView view, String url) {
        return null;
    }

    private boolean isMainDoc(WebView webView, String url) {
        boolean isMainDoc = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (webView instanceof HybridWebView) {
            String distCurrentUrl = ((HybridWebView) webView).getHybridCurrentUrl();//判断是否是h5app 取出主文档的url地址
            if (!TextUtils.isEmpty(distCurrentUrl)) {//非普通webview地址
                if (distCurrentUrl.equalsIgnoreCase(url)) {
                    isMainDoc = true;
                }
            } else {//普通web地址为了减少误判只判断.html和.htm结尾的地址
                if ((url.indexOf(".html") != -1) || (url.indexOf(".htm") != -1)) {
                    isMainDoc = true;
                }
            }
        }
        return isMainDoc;
    }

    /**
     * String overload that performs the cache analysis on every core type other than 3. It uses
     * the same classification and metrics as the request overload, with two differences: no
     * HybridFacade resource interceptor runs, and for the main document under isAccioApp the
     * snapshot lookup is tried before the base class. A ClassCastException anywhere returns null,
     * so the web view loads the resource itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            if (isDisableCache) {
                return null;
            }
            if (WebView.getCoreType() != 3) {
                if (view instanceof IHybridWebViewBase) {
                    RealTimeLogUtil.pageNetworkLog(((IHybridWebViewBase) view), url);
                }
            }
            boolean isMainDoc = false;
            boolean isMainJsCss = false;
            if (WebView.getCoreType() != 3) {
                if (!isHasReadMainDoc && isMainDoc(view, url)) {
                    isMainDoc = true;
                    isHasReadMainDoc = true;
                } else {
                    isMainJsCss = isMainJsOrCss(url);
                }
            }
            if (!isMainDoc && !isMainJsCss) {
                return super.shouldInterceptRequest(view, url);
            }
            long start = SystemClock.elapsedRealtime();
            WebResourceResponse ret = null;
            // Only the snapshot path can supply ret before the base class, and it returns null on
            // every path, so the timing below covers both lookups.
            if (isMainDoc) {
                if (SourcingBase.getInstance().getRuntimeContext().isAccioApp()) {//适配InApp-Accio
                    ret = getResponseFromSSRSnapShot(url);
                }
            }

            if (ret == null) {
                ret = super.shouldInterceptRequest(view, url);
            }
            long delayTime = SystemClock.elapsedRealtime() - start;
            LogUtil.i(TAG, url);
            if (isMainDoc) {
                LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Judge Doc Read Cache Here");
                if (ret == null || ret.getData() == null) {
                    PerformanceModulePlugin.recordNativeMainDoc(false);
                    LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Main Doc Read Cache Fail");
                } else {
                    PerformanceModulePlugin.recordNativeMainDoc(true);//记录主文档命中native cache并返回
                    PerformanceModulePlugin.recordNativeMainDocCacheTime(delayTime);//记录主文档命中native cache耗时
                    LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Main Doc Read Cache Success:" + String.valueOf
                            (delayTime));
                }
            } else if (isMainJsCss) {
                LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Judge Main Js/Css Read Cache Here");
                if (ret == null || ret.getData() == null) {
                    PerformanceModulePlugin.recordResource(url, -1L);
                    LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Main Js/Css Read Cache Fail");
                } else {
                    PerformanceModulePlugin.recordResource(url, delayTime);
                    LogUtil.i(TAG, "shouldInterceptRequest(API Level 11):Main Js/Css Read Cache Success:" + String
                            .valueOf
                                    (delayTime));
                }
            }
            return ret;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Adds to the per-client set consulted in shouldOverrideUrlLoading; adding an interceptor
     * equal to one already present has no effect.
     */
    public void addUrlInterceptor(Interceptor interceptor) {
        this.mInterceptors.add(interceptor);
    }

    /**
     * Passing true makes both shouldInterceptRequest overloads return null early and skip all
     * cache timing and metrics.
     */
    public void disableCache(boolean enable) {
        this.isDisableCache = enable;
    }

    /**
     * Resolves the context held by the base class through WVContextUtil.getRealContext; the dial
     * intent, the interceptors, the URL handlers and the external-site dialog all receive this
     * value.
     */
    public Context getContext() {
        return WVContextUtil.getRealContext(mContext.get());
    }

    public boolean isDisableCache() {
        return this.isDisableCache;
    }

    /**
     * Stored here but read back through the view's client in shouldOverrideUrlLoading, not through
     * this field directly.
     */
    public void setListener(OnWebViewLoadListener listener) {
        this.mListener = listener;
    }

    public void setRequestLoginInterceptor(WebViewRequestLoginInterceptor requestLoginInterceptor) {
        this.mRequestLoginInterceptor = requestLoginInterceptor;
    }

    public void setScaleListener(OnWebViewScaleListener listener) {
        this.mScaleListener = listener;
    }

}
