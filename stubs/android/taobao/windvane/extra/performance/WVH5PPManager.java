/*
 * Stand-in for the WindVane hybrid web container (android.taobao.windvane.extra.performance): a plain replacement that lets the
 * program's code run; written from what its callers use. The page performance hooks keep the last
 * times they were given and upload nothing.
 */
package android.taobao.windvane.extra.performance;

import com.uc.webview.export.WebView;

public class WVH5PPManager {

    protected final Object webView;
    protected long fpTime;
    protected long ttiTime;
    protected long fspTime;
    protected long uct1;
    protected long uct2;
    protected String htmlUrl;

    public WVH5PPManager(Object webView) {
        this.webView = webView;
    }

    public void webViewDidStartInit() {
    }

    public void webViewDidFinishInit() {
    }

    public void pageDidStartLoad() {
    }

    public void pageDidLoadRequest() {
    }

    /** Script the page runs to report its timings; none here. */
    public String jsCodeForUserPP() {
        return "javascript:;";
    }

    public void pageDidFinishLoad(String url, WebView webView) {
    }

    public void pageDidFailLoadWithError(String failedUrl, String error) {
    }

    public void receiveFPTime(long time) {
        fpTime = time;
    }

    public void receiveTTITime(long time) {
        ttiTime = time;
    }

    public void recordFSP(long time) {
        fspTime = time;
    }

    public void recordUCT1(long interval) {
        uct1 = interval;
    }

    public void recordUCT2(long interval) {
        uct2 = interval;
    }

    public void receiveHtmlZCacheState(int state, String entry) {
    }

    public void receiveHtmlUrl(String url) {
        htmlUrl = url;
    }

    public void pageDidStartIntercept() {
    }

    public void pageDidFinishIntercept() {
    }

    public void uploadToNativeApm(WebView webView) {
    }

    public void uploadInfo() {
    }
}
