/*
 * Stand-in for the Weex extensions (com.alibaba.weex.plugin.gcanvas): a plain replacement that lets the
 * program's code run; written from what its callers use. The canvas component of a page: an empty
 * view, as the engine's canvas is not here.
 */
package com.alibaba.weex.plugin.gcanvas;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXVContainer;

public class WXGcanvasComponent extends WXComponent<View> {

    public WXGcanvasComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXGcanvasComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    @Override
    protected View initComponentHostView(Context context) {
        return new View(context);
    }
}
