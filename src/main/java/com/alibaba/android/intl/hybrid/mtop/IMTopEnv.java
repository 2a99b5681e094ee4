package com.alibaba.android.intl.hybrid.mtop;

/**
 * The gateway environment the app runs against: its host and its environment number (0 release,
 * 1 pre, 2 test, 3 test sandbox, 4 daily).
 */
public interface IMTopEnv {

    String getHost();

    int getEnv();
}
