// Stand-in for the outside library com.taobao.android.service (not served by a registry): only the members the program calls, written from its callers.
// The service binder is not there: every lookup answers null, and callers take their no-service path.
package com.taobao.android.service;

import android.content.Context;
import android.os.IInterface;

public class Services {
    public static <T extends IInterface> T a(Context context, Class<T> serviceClass) {
        return null;
    }

    public static <T extends IInterface> T get(Context context, Class<T> serviceClass) {
        return a(context, serviceClass);
    }
}
