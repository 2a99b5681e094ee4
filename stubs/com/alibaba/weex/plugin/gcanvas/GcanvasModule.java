/*
 * Stand-in for the Weex extensions (com.alibaba.weex.plugin.gcanvas): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.weex.plugin.gcanvas;

public class GcanvasModule {
}
