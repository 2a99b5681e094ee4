/*
 * Holds, in final fields, an Android Context and two integer keys that SecurityModule hands out
 * through getSecurityContext.
 */
package com.alibaba.intl.android.security;

import android.content.Context;

public class SecurityContext {
    public final int APP_KEY;
    public final int APP_KEY_PROXY_SET;

    public final Context context;

    public SecurityContext(Context context, int app_key, int app_key_proxy_set) {
        this.context = context;
        this.APP_KEY = app_key;
        this.APP_KEY_PROXY_SET = app_key_proxy_set;
    }
}
