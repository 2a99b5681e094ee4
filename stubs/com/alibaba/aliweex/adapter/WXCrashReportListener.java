/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.aliweex.adapter;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

/** A crash listener that adds the script container's context to a crash report. */
public interface WXCrashReportListener extends IUTCrashCaughtListener {
}
