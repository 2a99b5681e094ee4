/*
 * Captures a pre-rendered web view's state at one moment, together with the status being tracked.
 * toTrackMap turns it into the map that PreRenderWebViewMonitor sends.
 */
package android.alibaba.support.hybird.prerender.appmonitor;

import android.alibaba.support.hybird.prerender.PreRenderWebView;
import android.alibaba.track.base.model.TrackMap;

import java.util.concurrent.TimeUnit;

/**
 * One tracked moment of a pre-rendered web view: the status and the view's url, scene, type and
 * age.
 */
public class PreRenderWebViewTrackInfo {

    public final PreRenderWebViewStatus status;
    public final String url;
    public final String realUrl;
    public final String scene;
    public final String type;
    public final long ageMillis;
    public final boolean success;

    /**
     * A null web view still gives an info object: url, realUrl, scene and type are null, age is 0
     * and success is false.
     */
    private PreRenderWebViewTrackInfo(PreRenderWebView webView, PreRenderWebViewStatus status) {
        this.status = status;
        this.url = webView != null ? webView.getUrl() : null;
        this.realUrl = webView != null ? webView.getRealUrl() : null;
        this.scene = webView != null ? webView.getScene() : null;
        this.type = webView != null && webView.getPreRenderWebViewType() != null
            ? webView.getPreRenderWebViewType().name() : null;
        // The age is measured on the monotonic nanoTime clock from the view's creation time. For
        // example, a view created 2,500,000,000 ns ago gives 2500 ms.
        this.ageMillis = webView != null
            ? TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - webView.getCreateTimeNs()) : 0;
        this.success = webView != null && webView.isPreRenderSuccess();
    }

    public static PreRenderWebViewTrackInfo build(PreRenderWebView webView, PreRenderWebViewStatus status) {
        return new PreRenderWebViewTrackInfo(webView, status);
    }

    /**
     * Null status or url values go into the map as null. Age is added as a decimal string, such as
     * "2500".
     */
    public TrackMap toTrackMap() {
        TrackMap map = new TrackMap();
        map.addMap("status", status != null ? status.name() : null);
        map.addMap("url", url);
        map.addMap("realUrl", realUrl);
        map.addMap("scene", scene);
        map.addMap("type", type);
        map.addMap("age", String.valueOf(ageMillis));
        map.addMap("success", success);
        return map;
    }
}
