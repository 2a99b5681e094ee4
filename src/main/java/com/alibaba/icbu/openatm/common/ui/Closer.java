package com.alibaba.icbu.openatm.common.ui;

import android.app.Activity;

import com.alibaba.icbu.openatm.AtmContext;

/**
 * Leaves the IM screens: closes every open one, the given screen with them.
 */
public final class Closer {
    private Closer() {
    }

    public static void close(Activity activity) {
        AtmContext.getInstance().finishAll();
        if (activity != null) {
            activity.finish();
        }
    }
}
