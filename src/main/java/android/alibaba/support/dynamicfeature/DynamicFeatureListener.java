package android.alibaba.support.dynamicfeature;

import com.google.android.play.core.splitinstall.SplitInstallSessionState;

/**
 * Follows a request for feature modules: each change of the install session's state, the
 * request's success, or its failure. Every callback does nothing by default.
 */
public interface DynamicFeatureListener {

    default void onSuccess(DynamicFeatureRequest request, SplitInstallSessionState state) {
    }

    default void onFailure(Exception e) {
    }

    default void onStateUpdate(DynamicFeatureRequest request, SplitInstallSessionState state) {
    }
}
