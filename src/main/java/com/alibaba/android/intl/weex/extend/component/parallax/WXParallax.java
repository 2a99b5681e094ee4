/*
 * Backs the parallax tag with a plain FrameLayout. The two constructors forward Weex's two
 * creation paths to the container base, and the host view is created when Weex asks for it.
 */
package com.alibaba.android.intl.weex.extend.component.parallax;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

/**
 * The "parallax" component of the app's Weex pages: a frame that holds the views of its
 * children.
 */
public class WXParallax extends WXVContainer<FrameLayout> {

    /**
     * Used when Weex builds the component from a DOM node.
     */
    public WXParallax(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * Used when Weex builds the component from component data.
     */
    public WXParallax(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected FrameLayout initComponentHostView(@NonNull Context context) {
        return new FrameLayout(context);
    }
}
