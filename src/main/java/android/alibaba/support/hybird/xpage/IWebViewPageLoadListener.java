package android.alibaba.support.hybird.xpage;

/**
 * Told when the page of a hybrid web view finished loading, with the HTTP status of the page.
 */
public interface IWebViewPageLoadListener {

    void onPageLoadResult(boolean success, int statusCode);
}
