/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.view.ViewGroup;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that holds child components in a view group.
 */
public class WXVContainer<T extends ViewGroup> extends WXComponent<T> {
    private final List<WXComponent> mChildren = new ArrayList<>();

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        super(instance, parent, isLazy, basicComponentData);
    }

    public WXVContainer(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    public void addChild(WXComponent child) {
        addChild(child, -1);
    }

    /**
     * Adds the child at the index (-1: at the end) and its view to this container's view.
     */
    public void addChild(WXComponent child, int index) {
        if (child == null) {
            return;
        }
        int position = index < 0 || index > mChildren.size() ? mChildren.size() : index;
        mChildren.add(position, child);
        android.view.View childView = child.getHostView();
        if (childView != null) {
            addSubView(childView, position);
        }
    }

    /**
     * Puts a child's view into this container's view; a container type may place it otherwise.
     */
    protected void addSubView(android.view.View child, int index) {
        T host = getHostView();
        if (host == null || child == null) {
            return;
        }
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        if (index < 0 || index > host.getChildCount()) {
            host.addView(child);
        } else {
            host.addView(child, index);
        }
    }

    public int getChildCount() {
        return mChildren.size();
    }

    public WXComponent getChild(int index) {
        return mChildren.get(index);
    }

    public void updateStyle(WXComponent child) {
    }

    public void interceptFocus() {
    }

    public void ignoreFocus() {
    }

    @Override
    public void destroy() {
        for (WXComponent child : mChildren) {
            child.destroy();
        }
        mChildren.clear();
        super.destroy();
    }
}
