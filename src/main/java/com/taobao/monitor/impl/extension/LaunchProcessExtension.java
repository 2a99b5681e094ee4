/*
 * Base class of launch-phase hooks: each callback receives a stage's page with a timestamp or
 * error code, or the start time and page name, and returns a string map. Every default here
 * returns null, so a subclass overrides only the stages it needs.
 */
package com.taobao.monitor.impl.extension;

import com.taobao.monitor.impl.processor.custom.Page;

import java.util.Map;

/**
 * 启动拓展变量
 */
public class LaunchProcessExtension {
    /**
     * Always true in the base class; a subclass may override it.
     */
    public boolean isValid() {
        return true;
    }

    public Map<String, String> onStartProcessor(final long startTime, final String pageName) {
        return null;
    }

    public Map<String, String> onProcessLaunchPageRenderStart(final Page page, final long timestamp) {
        return null;
    }

    public Map<String, String> onProcessLaunchPageError(final Page page, final int errorCode) {
        return null;
    }

    public Map<String, String> onProcessLaunchPageVisible(final Page page, long timestamp) {
        return null;
    }

    public Map<String, String> onProcessLaunchPageInteractive(final Page page, long timestamp) {
        return null;
    }

    public Map<String, String> onStopProcessor(String pageName) {
        return null;
    }
}
