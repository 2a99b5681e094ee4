/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.common.service.executor): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.common.service.executor;

/** The thread a bridge call runs on. */
public enum ExecutorType {
    UI
}
