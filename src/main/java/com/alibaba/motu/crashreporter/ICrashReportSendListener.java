package com.alibaba.motu.crashreporter;

/**
 * Sees each crash report before and after it is sent; setting the report's type to "ignore" in
 * beforeSend keeps it from being sent.
 */
public interface ICrashReportSendListener {

    void beforeSend(CrashReport report);

    void afterSend(boolean result, CrashReport report);

    String getName();
}
