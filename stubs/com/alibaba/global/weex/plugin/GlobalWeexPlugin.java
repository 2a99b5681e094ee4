// Stand-in for the outside library com.alibaba.global.weex.plugin (not served by a registry): only the members the program calls, written from its callers.
// The weex module that the feedback page registers as "globalPlugin"; the page's script engine is not here, so it
// offers no methods of its own.
package com.alibaba.global.weex.plugin;

import com.taobao.weex.common.WXModule;

public class GlobalWeexPlugin extends WXModule {
}
