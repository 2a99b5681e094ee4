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
}
