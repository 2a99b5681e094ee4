/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.action): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.action;

import java.util.Map;

public class BasicComponentData {
    public Map<String, Object> getAttrs() {
        return null;
    }

    public Object getStyles() {
        return null;
    }

    public boolean getEvents() {
        return false;
    }
}
