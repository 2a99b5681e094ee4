/*
 * Stand-in for the Ariver mini-program engine (com.alibaba.ariver.kernel.common.mtop): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.ariver.kernel.common.mtop;

public class IMtopProxy {
    public static class Callback {
    }
}
