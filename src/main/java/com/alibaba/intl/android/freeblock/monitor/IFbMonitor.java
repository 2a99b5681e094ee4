package com.alibaba.intl.android.freeblock.monitor;

import java.util.HashMap;

/**
 * Receives the monitor events of the FreeBlock module.
 */
public interface IFbMonitor {

    void track(String eventName, HashMap<String, String> params);
}
