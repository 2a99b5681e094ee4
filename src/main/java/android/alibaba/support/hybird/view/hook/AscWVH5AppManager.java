/*
 * Turns off WindVane's page performance tracking for one web view: every lifecycle, timing,
 * cache-state and upload hook overridden here has an empty body, so nothing is measured or sent.
 */
package android.alibaba.support.hybird.view.hook;

import android.taobao.windvane.extra.performance.WVH5PPManager;
import android.taobao.windvane.webview.IWVWebView;

import com.uc.webview.export.WebView;

 public class AscWVH5AppManager extends WVH5PPManager {

    /**
     * The web view is only handed to the superclass; this class keeps no state of its own.
     */
    public AscWVH5AppManager(IWVWebView mWebView) {
        super(mWebView);
    }

    @Override
    public void webViewDidStartInit(){}

    @Override
    public void webViewDidFinishInit(){}

    @Override
    public void pageDidStartLoad(){}

    @Override
    public void pageDidLoadRequest(){}

    @Override
    public String jsCodeForUserPP(){
        // A javascript: URL holding an empty statement, so a caller that loads this script into
        // the page runs nothing.
        return "javascript:;";
    }

    @Override
    public void pageDidFinishLoad(String url, WebView uc){}

    @Override
    public void pageDidFailLoadWithError(String failedUrl, String error) {}

    @Override
    public void receiveFPTime(long time) {}

    @Override
    public void receiveTTITime(long time){}

    @Override
    public void recordFSP(long uct2) {}

    @Override
    public void recordUCT1(long interval){}

    @Override
    public void recordUCT2(long interval){}

    @Override
    public void receiveHtmlZCacheState(int state, String entry) {}

    @Override
    public void receiveHtmlUrl(String url){}

    @Override
    public void pageDidStartIntercept(){}

    @Override
    public void pageDidFinishIntercept(){}

    @Override
    public void uploadToNativeApm(WebView wv) {}

    @Override
    public void uploadInfo() {}

 }
