/*
 * Stand-in for the Themis mini-program container (com.taobao.themis.kernel.preload): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.themis.kernel.preload;

public class TopAppPreloadJob {
    public static void doPreload() {
    }
}
