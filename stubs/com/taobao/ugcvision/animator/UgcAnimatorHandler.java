/*
 * Stand-in for the UGC video script engine (com.taobao.ugcvision.animator): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.ugcvision.animator;

public class UgcAnimatorHandler {
    public static Object getInstance() {
        return null;
    }
}
