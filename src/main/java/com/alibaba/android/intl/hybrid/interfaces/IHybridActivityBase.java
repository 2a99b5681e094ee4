package com.alibaba.android.intl.hybrid.interfaces;

/**
 * The screen that holds a hybrid page: told when the page changes, and asked how to show it.
 */
public interface IHybridActivityBase {

    /**
     * The page moved to the url; true when the screen handled the change itself.
     */
    boolean onPageUpdate(String url);

    /**
     * Whether the screen shows the page over a transparent background.
     */
    default boolean isScreenTransparent() {
        return false;
    }

    /**
     * Whether the screen draws the page under the navigation bar.
     */
    default boolean isContentOverlapsNavigationBar() {
        return false;
    }

    /**
     * The page's title; a holder without a title bar ignores it.
     */
    default void setTitle(CharSequence title) {
    }

    /**
     * Sets the listener that sees the screen's touch events; null removes it.
     */
    default void setHybridUIEventListener(IHybridUIEventListener listener) {
    }

    default IHybridUIEventListener getHybridUIEventListener() {
        return null;
    }

    /**
     * Whether the screen's title bar is shown.
     */
    default boolean isAppBarLayoutVisible() {
        return false;
    }

    /**
     * Whether the page handles the back key itself.
     */
    default void setEnableHookNativeBack(boolean isEnable) {
    }

    /**
     * Records performance figures of the page, by name.
     */
    default void recordPerformanceValue(java.util.Map<String, String> values) {
    }

    default void recordPerformanceValue(String key, String value) {
    }
}
