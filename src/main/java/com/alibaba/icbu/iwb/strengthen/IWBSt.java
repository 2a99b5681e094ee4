package com.alibaba.icbu.iwb.strengthen;

import android.app.Application;

import com.alibaba.icbu.iwb.extension.IWBConfigExt;

/**
 * Start of the container's reinforced (Weex engine) layer. The engine is not part of this program,
 * so there is nothing to start.
 */
public final class IWBSt {

    private IWBSt() {
    }

    public static void initialize(Application application, IWBConfigExt config) {
    }
}
