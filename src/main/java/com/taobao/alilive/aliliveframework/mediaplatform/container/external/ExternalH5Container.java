/*
 * Hosts an external web page in a plain WVUCWebView placed inside a white FrameLayout, and reports
 * each load outcome through AppMonitor alarms. onCreateView must run first: it builds the wrapper
 * and the web view and installs the client whose callbacks finish the load that renderByUrl
 * starts. renderByUrl sets mLoading and mStartLoadTime, and the client's onPageFinished uses that
 * start time to compute the load time. A load error clears mLoading and asks
 * TBLiveContainerManager to remove this container. Incoming messages, render timeouts and render
 * success are ignored.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container.external;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.container.AbsContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.container.TBLiveContainerManager;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;

import java.util.Map;

public class ExternalH5Container extends AbsContainer {


    private static final String TAG = ExternalH5Container.class.getSimpleName();

    private WVUCWebView mWebView;

    private FrameLayout mWrapper;


    @Override
    public void onMessageReceived(String msgType, String data) {

    }

    public ExternalH5Container(Context context, ViewGroup parent, Map<String, String> bizParams, Map<String, String> utParams) {
        super(context, parent, bizParams, utParams);
    }

    @Override
    public View onCreateView(Map<String, String> bizParams) {
        // The wrapper stays white until a page finishes without error, at which point
        // onPageFinished turns it transparent.
        mWrapper = new FrameLayout(mContext);
        mWrapper.setBackgroundColor(Color.WHITE);
        mWebView = new WVUCWebView(mContext);
        mWebView.clearCache();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSavePassword(false);
        // Removes the JavaScript interface registered under this name, so page scripts cannot call
        // it.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        mWebView.setWebViewClient(new WVUCWebViewClient(mContext){

            // Set by onReceivedError and cleared by onPageStarted, so a page that failed is not
            // reported as a success when its onPageFinished fires afterwards.
            private boolean mLoadFailed;

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mLoadFailed) {
                    return;
                }
                // The load time is now minus mStartLoadTime from renderByUrl; a load started at
                // 1000 ms and finished at 1450 ms is committed with loadTime "450".
                mLoading = false;
                if (mWrapper != null) {
                    mWrapper.setBackgroundColor(Color.TRANSPARENT);
                }
                AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_load", PlatformUtils.appendUTParams(getFormatUTParams(), "loadTime", String.valueOf(System.currentTimeMillis() - mStartLoadTime)));
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String errorMsg, String reqUrl){
                super.onReceivedError(webView, errorCode, errorMsg, reqUrl);

                mLoadFailed = true;
                mLoading = false;
                // On failure the container registered for the host layout is dropped from the
                // manager instead of being left on a broken page.
                TBLiveContainerManager.getInstance().removeContainer(mDWPenetrateFrameLayout);
                AppMonitor.Alarm.commitFail("taoliveH5Container", "h5_load", getFormatUTParams(), String.valueOf(errorCode), errorMsg);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bmp){
                super.onPageStarted(webView, url, bmp);
                mLoadFailed = false;
            }

        });
        // Counted once for each created view, whether or not a page later loads.
        AppMonitor.Alarm.commitSuccess("taoliveH5Container", "h5_addwebview", getFormatUTParams());
        mWrapper.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return mWrapper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // The reference is cleared after destroy, so a later renderByUrl does nothing.
            mWebView.coreDestroy();
            mWebView = null;
        }
    }

    @Override
    public void renderByUrl(String url) {
        // Before onCreateView or after onDestroy there is no view, and neither the load nor the
        // timer starts.
        if (mWebView != null) {
            mWebView.loadUrl(url);
            mLoading = true;
            mStartLoadTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onRenderTimeOut() {
        // do nothing
    }

    @Override
    public void onRenderSuccess() {
        // do nothing
    }

}
