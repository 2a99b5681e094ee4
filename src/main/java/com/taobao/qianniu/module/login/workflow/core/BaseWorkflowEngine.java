/*
 * Abstract engine base that hands every job and cancellation to the shared ThreadManager, tagged
 * with this engine's id so its jobs form one group. The NoCancel variants differ only by passing
 * false instead of true as the last argument.
 */
package com.taobao.qianniu.module.login.workflow.core;

import com.alibaba.icbu.alisupplier.utils.UUidUtils;
import com.taobao.android.qthread.ThreadManager;

public abstract class BaseWorkflowEngine implements WorkflowEngine {

    /**
     * Built from a fresh UUID per instance, so each engine gets its own job group.
     */
    protected String uniqueId = "BaseWorkflowEngine-" + UUidUtils.getUUID();

    public void submitJob(String jobId, Runnable r) {
        ThreadManager.getInstance().submit(r, jobId, getUniqueId(), true);
    }

    public void submitJobNoCancel(String jobId, Runnable r) {
        ThreadManager.getInstance().submit(r, jobId, getUniqueId(), false);
    }

    public void submitJob(Runnable r) {
        ThreadManager.getInstance().submit(r, getUniqueId(), true);
    }

    public void submitJobNoCancel(Runnable r) {
        ThreadManager.getInstance().submit(r, getUniqueId(), false);
    }

    public void cancel(String jobId) {
        ThreadManager.getInstance().cancel(jobId, getUniqueId());
    }

    public String getUniqueId() {
        return uniqueId;
    }

}
