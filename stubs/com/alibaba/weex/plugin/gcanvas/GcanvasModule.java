/*
 * Stand-in for the Weex extensions (com.alibaba.weex.plugin.gcanvas): a plain replacement that lets the
 * program's code run; written from what its callers use. The canvas module of the engine: it draws
 * nothing here.
 */
package com.alibaba.weex.plugin.gcanvas;

import com.taobao.weex.common.WXModule;

public class GcanvasModule extends WXModule {
}
