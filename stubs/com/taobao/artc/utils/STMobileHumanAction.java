/*
 * Stand-in for the ARTC real-time engine (com.taobao.artc.utils): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.artc.utils;

public class STMobileHumanAction {
    public static final ResourceLayout LAYOUT = null;
}
