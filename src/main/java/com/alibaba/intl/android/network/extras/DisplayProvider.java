package com.alibaba.intl.android.network.extras;

/**
 * Gives the screen size in pixels that requests report (displayWidth / displayHeight).
 */
public interface DisplayProvider {

    int getDisplayWidth();

    int getDisplayHeight();
}
