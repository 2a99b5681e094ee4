/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.common): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.common;

public class RVProxy {
    /** The proxy the container registered for the type; no container runs here, so none is. */
    public static <T> T get(Class<T> type) {
        return null;
    }
}
