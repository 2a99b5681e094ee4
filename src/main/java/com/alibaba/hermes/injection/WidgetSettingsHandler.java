package com.alibaba.hermes.injection;

/**
 * Lets the host app show or hide the floating IM widget when its setting changes.
 */
public interface WidgetSettingsHandler {

    void displayWidgetSettings(boolean display);

    /**
     * As {@link #displayWidgetSettings(boolean)}, with a toast telling the user when needToast is
     * true.
     */
    void displayWidgetSettings(boolean display, boolean needToast);
}
