/*
 * On a workflow error, restarts login by running a new LoginWorkflow seeded with the failed run's
 * params, or empty params.
 */
package com.taobao.daldafen.module.login.workflow.biz;

import android.os.Bundle;

import com.taobao.qianniu.module.login.workflow.core.WorkflowEngine;
import com.taobao.qianniu.module.login.workflow.core.WorkflowExceptionHandler;

public class QnWorkflowExHandler implements WorkflowExceptionHandler {
    @Override
    public void handle(WorkflowEngine workflowEngine, Throwable throwable, Bundle bundle) {
        // Keeps null out of the LoginWorkflow constructor, which registers it as global params.
        Bundle helpBundle = bundle == null ? new Bundle() : bundle;
        workflowEngine.execute(new LoginWorkflow(helpBundle));
    }
}
