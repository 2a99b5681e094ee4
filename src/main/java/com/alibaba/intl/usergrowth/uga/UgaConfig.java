package com.alibaba.intl.usergrowth.uga;

import android.content.Context;

/**
 * What the user-growth client needs to know of the app: its context, app key, channel and name.
 */
public class UgaConfig {

    private final Context context;
    private final String appKey;
    private final String channel;
    private final String name;

    public UgaConfig(Context context, String appKey, String channel, String name) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.channel = channel;
        this.name = name;
    }

    public Context getContext() {
        return context;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getChannel() {
        return channel;
    }

    public String getName() {
        return name;
    }
}
