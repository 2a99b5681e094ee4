package com.alibaba.motu.crashreporter;

import java.util.Map;

/**
 * Told of each uncaught exception before it is reported; the fields it returns go into the report.
 */
public interface IUTCrashCaughtListener {

    Map<String, Object> onCrashCaught(Thread thread, Throwable throwable);
}
