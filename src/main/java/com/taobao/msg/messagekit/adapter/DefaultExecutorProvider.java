/*
 * Fallback ExecutorProvider installed by ConfigManager.check(); each call returns a newly created
 * cached thread pool, not a shared one.
 */
package com.taobao.msg.messagekit.adapter;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DefaultExecutorProvider implements ExecutorProvider {
    static {
        ReportUtil.by(-633588474);
        ReportUtil.by(1792633411);
    }

    @Override
    public ExecutorService getDefaultExecutorService() {
        return Executors.newCachedThreadPool();
    }
}
