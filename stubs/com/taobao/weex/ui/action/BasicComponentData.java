/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.ui.action;

import com.taobao.weex.dom.WXStyle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the page gives a component: its ref, type, styles, attributes and the events it listens to.
 */
public class BasicComponentData {
    private final String mRef;
    private final String mComponentType;
    private final WXStyle mStyles = new WXStyle();
    private final Map<String, Object> mAttrs = new HashMap<>();
    private final Set<String> mEvents = new HashSet<>();

    public BasicComponentData() {
        this(null, null, null);
    }

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.mRef = ref;
        this.mComponentType = componentType;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }

    public Map<String, Object> getAttrs() {
        return mAttrs;
    }

    public WXStyle getStyles() {
        return mStyles;
    }

    public Set<String> getEvents() {
        return mEvents;
    }
}
