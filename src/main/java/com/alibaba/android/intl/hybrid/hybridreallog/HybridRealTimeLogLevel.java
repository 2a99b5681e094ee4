package com.alibaba.android.intl.hybrid.hybridreallog;

/**
 * Levels of the real-time log of hybrid pages, from the most to the least detailed.
 */
public enum HybridRealTimeLogLevel {
    Verbose,
    Debug,
    Info,
    Warn,
    Error
}
