package android.alibaba.support.analytics;

/**
 * A page whose load timings are reported to PerformanceTracker: it names itself and marks the
 * steps of its loading.
 */
public interface PerformanceTrackable {

    String getPerformancePageName();

    void onNextPageStart(String pageName);

    void onPageReady();

    void onPageLoadFinished();

    void onRequestNetStart();

    void onRequestNetFinished();

    void onReadCacheStart();

    void onReadCacheFinished();

    void onRenderStart();

    void onRenderFinished();
}
