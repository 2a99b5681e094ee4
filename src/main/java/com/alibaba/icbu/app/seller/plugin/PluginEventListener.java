package com.alibaba.icbu.app.seller.plugin;

import android.app.Activity;

/**
 * Keeps the screen that plug-in events are meant for. The settings screen makes one for itself
 * while it is open; no plug-in event is handled on it.
 */
public class PluginEventListener {
    private final Activity activity;

    public PluginEventListener(Activity activity) {
        this.activity = activity;
    }
}
