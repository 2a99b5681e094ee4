/*
 * Brings up each template runtime in its list once per process; VvCore is the only one added. A
 * synchronized init with a done flag makes later calls return at once.
 */
package com.alibaba.intl.android.freeblock.engine.core;

import android.content.Context;

import com.alibaba.intl.android.freeblock.engine.vv.VvCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings up the shared template runtimes of FreeBlock once per process.
 */
public final class EngineCore {

    private static final EngineCore INSTANCE = new EngineCore();

    private final List<ICore> mCores = new ArrayList<>();
    private boolean mInited;

    private EngineCore() {
        mCores.add(VvCore.getInstance());
    }

    public static EngineCore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (mInited) {
            return;
        }
        // The application context is preferred so that runtimes do not keep an activity; the given
        // context is used when that is null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (ICore core : mCores) {
            core.init(appContext);
        }
        // The flag is set only after every core has started, so if one core's init throws, the
        // next call runs all of them again.
        mInited = true;
    }
}
