/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

/**
 * Single-line text input.
 */
public class WXInput extends AbstractEditComponent {
    public WXInput(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
