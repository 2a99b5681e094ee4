/*
 * Hosts a live-room H5 page in a TBLiveWebView and passes container lifecycle changes, messages
 * and events to page scripts as WVStandardEventCenter notifications. onCreateView creates the view
 * hidden, and only onRenderSuccess makes it visible; onRenderTimeOut reports an error instead.
 * renderByUrl starts the clock in mStartLoadTime, and both the h5_load and h5_render alarms
 * measure from it. Load and render outcomes are also passed to mRenderLisener when one is set.
 * Every method that touches the web view checks it for null, so calls made before onCreateView or
 * after onDestroy have no effect on the page.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.h5;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.standardmodal.WVStandardEventCenter;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alilive.adapter.AliLiveAdapters;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;

import java.util.Map;

import org.json.JSONObject;

/**
 *
 * H5容器
 */
public class H5Container extends AbsContainer {


    private static final String TAG = H5Container.class.getSimpleName();

    private TBLiveWebView mWebView;

    @Override
    public void onMessageReceived(String msgType, String data) {
        // The message is logged, then posted to page scripts as a notification named by msgType,
        // with data as its payload; without a view it is only logged.
        AliLiveAdapters.getLogAdapter().logi(TAG, "onMessageReceived ----- msgType = " + msgType + " message  = " + data);
        if (mWebView != null) {
            WVStandardEventCenter.postNotificationToJS(mWebView, msgType, data);
        }
    }

    public H5Container(Context context, ViewGroup parent, Map<String, String> bizParams, Map<String, String> utParams) {
        super(context, parent, bizParams, utParams);
    }

    @Override
    public View onCreateView(Map<String, String> bizParams) {
        mWebView = new TBLiveWebView(mContext);
        // UT params are pushed into the view here and again in setUTParams, so the view keeps the
        // container's current set.
        mWebView.setUTParams(mUTParams);
        mWebView.setWebViewClient(new WVUCWebViewClient(mContext) {

            // Set on error and cleared when a new page starts, so onPageFinished after a failed
            // load neither commits a success nor calls renderSuccess.
            private boolean mLoadFailed;

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (mLoadFailed) {
                    return;
                }
                mLoading = false;
                // loadTime is now minus mStartLoadTime; a load started at 2000 ms and finished at
                // 2600 ms is committed with "600".
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_load", PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
                if (mRenderLisener != null) {
                    mRenderLisener.renderSuccess(webView);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String errorMsg, String reqUrl){
                super.onReceivedError(webView, errorCode, errorMsg, reqUrl);

                mLoadFailed = true;
                mLoading = false;
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load", getFormatUTParams(), String.valueOf(errorCode), errorMsg);
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(errorMsg);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(webView, handler, error);
                // A null SslError is reported with an empty message, both to the alarm and to the
                // listener.
                String errorMsg = "";
                if (error != null) {
                    errorMsg = error.toString();
                }
                // The code field is the fixed text "SslError" rather than a number, which keeps
                // these failures apart from the numeric codes of onReceivedError.
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load", getFormatUTParams(), "SslError", errorMsg);
                if (mRenderLisener != null) {
                    mRenderLisener.renderError(errorMsg);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bmp){
                super.onPageStarted(webView, url, bmp);
                mLoadFailed = false;
            }

        });
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getFormatUTParams());
        // Kept hidden until onRenderSuccess shows it, so nothing appears before the page reports
        // rendering.
        mWebView.setVisibility(View.GONE);
        return mWebView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.coreDestroy();
            mWebView = null;
        }
    }

    @Override
    public void renderByUrl(String url) {
        if (mWebView != null) {
            mWebView.loadUrl(url);
            // Set right after loadUrl; the h5_load and h5_render times are both measured from this
            // moment.
            mStartLoadTime = System.currentTimeMillis();
            mLoading = true;
            AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_startload", getFormatUTParams());
        }
    }

    @Override
    public void onRenderTimeOut() {
        // Empty error code with message "renderTimeout"; the listener gets the same text.
        AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_render", getFormatUTParams(), "", "renderTimeout");
        if (mRenderLisener != null) {
            mRenderLisener.renderError("renderTimeout");
        }
    }

    @Override
    public void onRenderSuccess() {
        // renderTime includes the network load, because it shares mStartLoadTime with loadTime;
        // started at 1000 ms and rendered at 2300 ms gives "1300".
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_render", PlatformUtils.appendUTParams(getFormatUTParams(), "renderTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUTParams(Map<String, String> utParams) {
        super.setUTParams(utParams);
        if (mWebView != null) {
            mWebView.setUTParams(mUTParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            // The web view is resumed first, then scripts get the active event; onPause mirrors
            // this with inactive.
            mWebView.onResume();
            WVStandardEventCenter.postNotificationToJS(mWebView, "TBLiveWVPlugin.Event.live.active", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
            WVStandardEventCenter.postNotificationToJS(mWebView, "TBLiveWVPlugin.Event.live.inactive", null);
        }
    }


    @Override
    public void onContainerVisibilityChanged(boolean show) {
        super.onContainerVisibilityChanged(show);
        if (mWebView != null) {
            // true posts container.show and false posts container.hide, both without payload.
            WVStandardEventCenter.postNotificationToJS(mWebView, show ? "TBLiveWVPlugin.Event.container.show"
                    : "TBLiveWVPlugin.Event.container.hide", null);
        }
    }

    @Override
    public void onEvent(String eventType, Object data) {
        super.onEvent(eventType, data);
        if (mWebView != null) {
            // The payload is a JSON string with eventType and, only when data is not null, data.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("eventType", eventType);
                if (data != null) {
                    jsonObject.put("data", data);
                }
            } catch (Exception e) {
                // ignore exception
            }
            // An exception from put is swallowed, so the notification is still sent with whatever
            // fields were added before it.
            WVStandardEventCenter.postNotificationToJS(mWebView, "TBLiveWVPlugin.Event.component", jsonObject.toString());
        }
    }

}
