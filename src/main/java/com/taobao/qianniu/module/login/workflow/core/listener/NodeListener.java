package com.taobao.qianniu.module.login.workflow.core.listener;

/**
 * Told when a child of the node has been started, when the whole workflow reached its end node,
 * and when the listener could not be set because the node was missing.
 */
public interface NodeListener {

    void onNodeFinish();

    void onWorkflowFinished();

    void onSetFail(String errorMsg);
}
