package com.taobao.qianniu.module.login.workflow.core.Exception;

/**
 * A node was asked for while no workflow, or no node with that id, is there.
 */
public class NoNodeException extends NodeException {

    public NoNodeException() {
        super("No Node!");
    }

    public NoNodeException(String msg) {
        super(msg);
    }
}
