package com.alibaba.android.intl.crash;

import com.alibaba.motu.crashreporter.CrashReport;

/**
 * Looks at a crash report before it is sent; true marks it as one to ignore.
 */
public interface ICrashInspector {
    boolean inspect(CrashReport report);
}
