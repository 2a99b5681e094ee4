package com.alibaba.intl.android.picture.loader.impl;

/**
 * Image loading by navigation window: a page that is one window of a navigation names itself, so
 * that the images it asked for can be told apart from those of other windows of the same class.
 */
public class PhenixNavigationLifecycleObserver {

    private PhenixNavigationLifecycleObserver() {
    }

    /**
     * A page that names the navigation window it shows.
     */
    public interface NavigationWindowSupport {

        /**
         * Identity of the window, stable while it shows the same content.
         */
        String getIdentity();
    }
}
