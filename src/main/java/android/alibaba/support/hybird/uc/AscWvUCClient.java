/*
 * UC web view client tied to a WindVane view that builds native embedded views the page asks for
 * and returns cached file paths from the WindVane URL cache. It also handles a lost GPU process by
 * reporting it and reloading the page, and reports render-type events to the monitor service. The
 * WindVane view from the one-argument constructor is used for embed creation and GPU handling. The
 * no-argument constructor leaves that view null.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.util.LogUtil;
import android.net.Uri;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVCommonConfig;
import android.taobao.windvane.config.WVCommonConfigData;
import android.taobao.windvane.embed.BaseEmbedView;
import android.taobao.windvane.embed.Empty;
import android.taobao.windvane.embed.WVEVManager;
import android.taobao.windvane.extra.config.WindVaneUrlCacheManager;
import android.taobao.windvane.extra.uc.WVUCClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.monitor.AppMonitorUtil;
import android.taobao.windvane.monitor.WVMonitorService;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import java.util.Map;

public class AscWvUCClient extends WVUCClient {

    public static final String TAG = "AscWvUCClient";

    // WindVane web view
    IWVWebView webView;

    public AscWvUCClient() {
        super();
        webView = null;
    }

    /**
     * Reads viewType and an optional bridgeId from the embed's object parameters and asks
     * WVEVManager to build the view. When viewType is missing or creation fails, it returns an
     * Empty view instead, so the caller never gets null. mObjectParam must not be null.
     */
    @Override
    public IEmbedView getEmbedView(EmbedViewConfig embedViewConfig, IEmbedViewContainer embedViewContainer) {

        Map<String, Object> objectMap = embedViewConfig.mObjectParam;
        String viewTypeName = "";

        if (objectMap.containsKey("viewType")) {
            viewTypeName = (String) objectMap.get("viewType");

            // if EmbedView has bridgeId, get it.
            String bridgeId = objectMap.containsKey("bridgeId") ? (String) objectMap.get("bridgeId") : "";

            // create BaseEmbedView by viewTypeName
            BaseEmbedView embedView = WVEVManager.createEV(bridgeId, viewTypeName, webView, embedViewConfig);


            if (embedView != null) {
                // set interface to embedViewContainer
                embedViewContainer.setOnParamChangedListener(embedView);
                // The embed view registers for parameter, state and visibility changes so the
                // container can pass them on to it.
                embedViewContainer.setOnStateChangedListener(embedView);
                embedViewContainer.setOnVisibilityChangedListener(embedView);

                return embedView;
            } else {
                TaoLog.e("EmbedView", "failed to create embedView");
            }
        } else {
            TaoLog.e("EmbedView", "viewType should not be lost");
        }

        // The placeholder is initialised with an empty id, the type "empty" and no config.
        BaseEmbedView embedView = new Empty();
        embedView.init("", "empty", webView, null);

        return embedView;
    }

    /**
     * Sets the view that getEmbedView and onGpuProcessGone use; with the no-argument constructor
     * that view stays null.
     */
    public AscWvUCClient(IWVWebView webView) {
        this.webView = webView;
    }

    @Override
    public String getCachedFilePath(String url) {
        return WindVaneUrlCacheManager.getCacheFilePath(url);
    }

    @Override
    public void onGpuProcessGone(WebView view, int flags) {
        TaoLog.i("sandbox", "onGpuProcessGone");
        // Acts only when the flag bit with value 2 is set; other flag values are ignored.
        if ((flags & 2) != 0) {
            Uri uri = Uri.parse(webView.getUrl());
            // The key is host plus path with no scheme or query, and the same form is checked
            // against the no-reload list.
            String url = uri.getHost() + uri.getPath();
            // Failures are reported only while the app is in the foreground, but the reload
            // decision below runs either way.
            if (!GlobalConfig.isBackground) {
                TaoLog.e("GPU", "gpu process is killed, url = [" + url + "] , upload information!");
                AppMonitorUtil.commitFail("GpuProcessGone", 1, null, url);
            }
            WVCommonConfigData wvcc = WVCommonConfig.commonConfig;
            // URLs on the no-reload list are never refreshed; any other URL is reloaded only when
            // enableGpuGoneReload is on.
            if (wvcc.ucParam.glLostUnreloadList.contains(url)) {
                TaoLog.e("GPU", "gpu process error, need not reload page, url = [" + url + "]");
            } else if (WVCommonConfig.getInstance().commonConfig.enableGpuGoneReload) {
                webView.refresh();
                TaoLog.e("GPU", "gpu process error, reload page, url = [" + url + "]");
            }
        }
    }

    @Override
    public void onWebViewEvent(WebView view, int what, Object extData) {
        // Codes 107 and 110 each report a render type with the integer from the "real" entry of
        // extData; all other codes are ignored.
        switch (what) {
            case 107:
                LogUtil.i(TAG, "onRenderProcessReady");
                if (view instanceof WVUCWebView) {
                    if (view.getUCExtension() != null && (extData instanceof Map)) {
                        Map<String, String> locationStackInfos = (Map<String, String>) extData;
                        // The "real" value must parse as an integer.
                        int real = Integer.valueOf(locationStackInfos.get("real"));

                        WVUCWebViewClient hybridWebViewClient = ((HybridWebView) view).getHybridWebViewClient();
                        String renderType = "R_unknown";
                        // No client gives R_unknown, a non-zero crashCount gives Recover_Success,
                        // and otherwise R_Success.
                        if (hybridWebViewClient == null) {
                            renderType = "R_unknown";
                        } else if (hybridWebViewClient.crashCount != 0) {
                            renderType = "Recover_Success";
                        } else {
                            renderType = "R_Success";
                        }

                        // Nothing is reported when no monitor interface is registered.
                        if (WVMonitorService.getWvMonitorInterface() != null) {
                            WVMonitorService.getWvMonitorInterface().commitRenderType(view.getUrl(), renderType, real);
                        }
                    }
                }
                break;
            // Unlike 107, this case does not check the view type or the UC extension, and it
            // always reports G_Success.
            case 110:
                if (extData instanceof Map) {
                    Map<String, String> locationStackInfos = (Map<String, String>) extData;
                    int real = Integer.valueOf(locationStackInfos.get("real"));
                    if (WVMonitorService.getWvMonitorInterface() != null) {
                        WVMonitorService.getWvMonitorInterface().commitRenderType(view.getUrl(), "G_Success", real);
                    }
                }
                break;
            default:
                break;
        }
    }
}
