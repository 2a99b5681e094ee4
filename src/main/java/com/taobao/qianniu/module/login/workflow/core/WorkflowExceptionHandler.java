package com.taobao.qianniu.module.login.workflow.core;

import android.os.Bundle;

/**
 * Told when a workflow run fails, with the engine, the failure and the workflow's global bundle
 * (null when no workflow was set).
 */
public interface WorkflowExceptionHandler {

    void handle(WorkflowEngine workflowEngine, Throwable throwable, Bundle bundle);
}
