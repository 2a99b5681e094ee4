package com.taobao.qianniu.module.login.workflow.core.Exception;

/**
 * A node ended with a state that leads nowhere while the workflow has not finished.
 */
public class NoNextNodeException extends NodeException {

    public NoNextNodeException() {
        super("No Next Node!");
    }

    public NoNextNodeException(String msg) {
        super(msg);
    }
}
