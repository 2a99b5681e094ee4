/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component.list;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The list container of a page.
 */
public class WXListComponent extends WXVContainer<ViewGroup> {
    public WXListComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }
}
