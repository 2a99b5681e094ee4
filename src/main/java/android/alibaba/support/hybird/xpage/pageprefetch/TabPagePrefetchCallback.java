package android.alibaba.support.hybird.xpage.pageprefetch;

import com.alibaba.fastjson.JSONObject;

/**
 * Receives the result of prefetching a tab page of an XPage; null when there is none to report.
 */
public interface TabPagePrefetchCallback {

    void onComplete(JSONObject callbackMessage);
}
