/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import android.content.Context;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;
import java.util.Map;

public class WXVContainer {
    public WXVContainer(WXSDKInstance p0, WXDomObject p1, WXVContainer p2) {
    }

    public Context getContext() {
        return null;
    }

    public void fireEvent(String p0, Map<String,Object> p1) {
    }

    public void updateStyle(WXComponent p0) {
    }

    public boolean getParent() {
        return false;
    }

    public boolean getHostView() {
        return false;
    }

    public Object getRef() {
        return null;
    }

    public void interceptFocus() {
    }

    public void ignoreFocus() {
    }
}
