/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.tools.core): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.tools.core;

public class HandlerManager {
    public static Object getInstance() {
        return null;
    }
}
