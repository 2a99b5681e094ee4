package com.alibaba.intl.android.network.extras;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Bodies of the default methods of RequestExtrasProvider, callable from implementations that
 * name them: a shipping address id and a zip code come only from an implementation that keeps
 * them (none by default), and the display size is the one of the system's resources.
 */
public final class RequestExtrasDefaults {

    private RequestExtrasDefaults() {
    }

    /** Default of RequestExtrasProvider.getAppShippingAddressId: none. */
    public static String getAppShippingAddressId(RequestExtrasProvider provider, Context context) {
        return null;
    }

    /** Default of RequestExtrasProvider.getAppZipCode: none. */
    public static String getAppZipCode(RequestExtrasProvider provider, Context context) {
        return null;
    }

    /** Default of RequestExtrasProvider.getDisplayProvider: the size of the system display. */
    public static DisplayProvider getDisplayProvider(RequestExtrasProvider provider) {
        return new DisplayProvider() {
            @Override
            public int getDisplayWidth() {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                return metrics == null ? 0 : metrics.widthPixels;
            }

            @Override
            public int getDisplayHeight() {
                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                return metrics == null ? 0 : metrics.heightPixels;
            }
        };
    }
}
