package com.alibaba.icbu.alisupplier.bizbase.common.widget;

/**
 * Decides what a view does with an exception thrown while it draws.
 */
public interface ViewRuntimeExceptionWatcher {

    /**
     * @return the result the failed call gives back instead of throwing
     */
    boolean onExceptionOccurred(Throwable t);
}
