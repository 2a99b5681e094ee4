package android.alibaba.support.hybird;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Told by HybridFacade about each step in the life of a hybrid page.
 */
public interface HybridActivityLifecycleCallback {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    /**
     * @param host the hybrid activity or fragment that received the intent
     */
    void onActivityReceiveIntent(Object host, Intent intent);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    void onActivityBackAction(Activity activity, String fromAction);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onHybridViewLongClicked(Activity activity, View view, WebView.HitTestResult hitTestResult);
}
