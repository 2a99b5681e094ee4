/*
 * Callback for a loaded path or url. Failures are dropped unless onFail is overridden.
 */
package android.alibaba.im.common.asset;

public interface LoadListener {
    void onLoad(String path);

    default void onFail(String message) {
    }
}
