package com.alibaba.icbu.alisupplier.bizbase.base;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;

/**
 * Common base of the business managers: each manager keeps its own helpers, and runs its
 * background jobs in a thread group of its own.
 */
public abstract class BaseManager {

    private final String uniqueId = getClass().getSimpleName() + "-" + UUidUtils.getUUID();

    /** Runs the job in the background under this manager's group; a job of the same name can be cancelled. */
    protected void submitJob(String jobId, Runnable r) {
        ThreadManager.getInstance().submit(r, jobId, getUniqueId(), true);
    }

    public String getUniqueId() {
        return uniqueId;
    }
}
