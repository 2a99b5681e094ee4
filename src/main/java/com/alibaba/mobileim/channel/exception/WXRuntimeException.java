/*
 * An unchecked exception for channel errors, so callers need not declare it. Its two constructors
 * pass either nothing or a detail message to RuntimeException.
 */
package com.alibaba.mobileim.channel.exception;

public class WXRuntimeException extends RuntimeException {

    /**
     * Constrauct instance
     */
    public WXRuntimeException() {
        super();
    }

    /**
     * Constrauct instance
     * 
     * @param detailMessage
     *            what's wrong
     */
    public WXRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    private static final long serialVersionUID = 484854326851927161L;
}
