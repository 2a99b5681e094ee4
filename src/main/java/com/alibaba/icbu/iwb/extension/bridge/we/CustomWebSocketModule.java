package com.alibaba.icbu.iwb.extension.bridge.we;

import com.taobao.weex.common.WXModule;

/**
 * The Weex "webSocket" module of plugin pages. Socket links are the script engine's, which is not
 * part of this program, so the module offers none.
 */
public class CustomWebSocketModule extends WXModule {
}
