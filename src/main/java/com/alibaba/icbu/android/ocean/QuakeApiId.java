/*
 * Adds a fixed "quake" channel and an auth flag to the API id, set once at construction to "auth"
 * or "noauth" from needAuth; both become URL path segments.
 */
package com.alibaba.icbu.android.ocean;

/**
 * Ocean Quake ID
 *
 */
public class QuakeApiId extends OceanApiId {
    public final String QUAKE_CHANNEL = "quake";
    public final boolean NEED_AUTH;
    public final String CHANNEL_AUTH_FLAG;

    QuakeApiId(boolean needAuth, String namespace, String apiName, int version) {
        super(namespace, apiName, version);
        this.NEED_AUTH = needAuth;
        if (needAuth) {
            this.CHANNEL_AUTH_FLAG = "auth";
        } else {
            this.CHANNEL_AUTH_FLAG = "noauth";
        }
    }
}
