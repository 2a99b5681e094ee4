/*
 * Static holder for a single app-wide route interceptor. Setting one replaces the previous one,
 * and the getter returns null until one is set.
 */
package com.alibaba.android.intl.darnassus.before;

import android.content.Context;
import android.os.Bundle;

public class RouterInterceptor {

    private static Interceptor sInterceptor;

    public interface Interceptor {
        boolean interceptor(Context context, String schema, Bundle params, boolean newFlutter);
    }

    public static Interceptor getInterceptor() {
        return sInterceptor;
    }

    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }
}
