/*
 * Stand-in for the AliWeex container (com.alibaba.aliweex.adapter.module): a plain replacement that lets the
 * program's code run; written from what its callers use. The Weex engine is a stand-in too, so the default
 * location module has no page to reload or replace: its own reload and replace do nothing.
 */
package com.alibaba.aliweex.adapter.module;

import com.taobao.weex.common.WXModule;

public class WXLocationModule extends WXModule {

    public void reload(Boolean forceGet) {
    }

    public void replace(String url) {
    }
}
