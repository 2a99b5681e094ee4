package com.taobao.qianniu.module.login.workflow.core.Exception;

/**
 * Failure while the workflow engine looks up or moves between nodes.
 */
public class NodeException extends RuntimeException {

    public NodeException() {
        super();
    }

    public NodeException(String msg) {
        super(msg);
    }
}
