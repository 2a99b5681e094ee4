/*
 * Each Activity-typed default checks that the page is a HybridCommon, and only then casts it and
 * forwards to the overload for the same step, so a non-hybrid activity reaches no overload. An
 * implementation that overrides an Activity-typed method replaces that check and forwarding. Its
 * HybridCommon overload then runs only if the override calls the default through the interface.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.hybird.view.HybridWebView;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Told by HybridFacade about each step in the life of a hybrid page. A callback overrides the
 * steps it needs, on the Activity or on the HybridCommon page.
 */
public interface HybridActivityLifecycleCallback {

    default void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (activity instanceof HybridCommon) {
            // The cast picks the HybridCommon overload at compile time. Without the cast, the call
            // would resolve to this same method and recurse.
            onActivityCreated((HybridCommon) activity, savedInstanceState);
        }
    }

    /**
     * @param host the hybrid activity or fragment that received the intent
     */
    default void onActivityReceiveIntent(Object host, Intent intent) {
        // host is an Object so that both activities and fragments can be passed. A host that is
        // not a HybridCommon is ignored.
        if (host instanceof HybridCommon) {
            onActivityReceiveIntent((HybridCommon) host, intent);
        }
    }

    default void onActivityStarted(Activity activity) {
        if (activity instanceof HybridCommon) {
            onActivityStarted((HybridCommon) activity);
        }
    }

    default void onActivityResumed(Activity activity) {
        if (activity instanceof HybridCommon) {
            onActivityResumed((HybridCommon) activity);
        }
    }

    default void onActivityPaused(Activity activity) {
        if (activity instanceof HybridCommon) {
            onActivityPaused((HybridCommon) activity);
        }
    }

    default void onActivityStopped(Activity activity) {
        if (activity instanceof HybridCommon) {
            onActivityStopped((HybridCommon) activity);
        }
    }

    default void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (activity instanceof HybridCommon) {
            onActivitySaveInstanceState((HybridCommon) activity, outState);
        }
    }

    default void onActivityDestroyed(Activity activity) {
        if (activity instanceof HybridCommon) {
            onActivityDestroyed((HybridCommon) activity);
        }
    }

    default void onActivityBackAction(Activity activity, String fromAction) {
        if (activity instanceof HybridCommon) {
            // Forwards to a differently named overload, onActivityBackPressed, and passes
            // fromAction on unchanged.
            onActivityBackPressed((HybridCommon) activity, fromAction);
        }
    }

    default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activity instanceof HybridCommon) {
            onActivityResult((HybridCommon) activity, requestCode, resultCode, data);
        }
    }

    default void onHybridViewLongClicked(Activity activity, View view, WebView.HitTestResult hitTestResult) {
        if (activity instanceof HybridCommon) {
            // A view that is not a HybridWebView is passed on as null, while hitTestResult goes
            // through as given.
            onHybridViewLongClicked((HybridCommon) activity,
                    view instanceof HybridWebView ? (HybridWebView) view : null, hitTestResult);
        }
    }

    // The same steps for a callback that works on the page as a HybridCommon: the methods above
    // hand on to these when the activity (or host) is one. Each does nothing unless overridden.

    default void onActivityCreated(HybridCommon hybridCommon, Bundle savedInstanceState) {
    }

    /**
     * Reached only from the Object-host method, when that host is a HybridCommon.
     */
    default void onActivityReceiveIntent(HybridCommon hybridCommon, Intent intent) {
    }

    default void onActivityStarted(HybridCommon hybridCommon) {
    }

    default void onActivityResumed(HybridCommon hybridCommon) {
    }

    default void onActivityPaused(HybridCommon hybridCommon) {
    }

    default void onActivityStopped(HybridCommon hybridCommon) {
    }

    default void onActivitySaveInstanceState(HybridCommon hybridCommon, Bundle outState) {
    }

    default void onActivityDestroyed(HybridCommon hybridCommon) {
    }

    /**
     * Reached through onActivityBackAction, not through a method of the same name.
     */
    default void onActivityBackPressed(HybridCommon hybridCommon, String fromAction) {
    }

    default void onActivityResult(HybridCommon hybridCommon, int requestCode, int resultCode, Intent data) {
    }

    /**
     * hybridWebView is null when the long-clicked view was of another type, so an override must
     * allow for that.
     */
    default void onHybridViewLongClicked(HybridCommon hybridCommon, HybridWebView hybridWebView,
                                         WebView.HitTestResult hitTestResult) {
    }
}
