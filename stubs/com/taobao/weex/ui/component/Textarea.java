/*
 * Stand-in for the Weex script engine (com.taobao.weex.ui.component): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.ui.component;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import java.util.Map;

public class Textarea {
    public Textarea(WXSDKInstance p0, WXVContainer p1, boolean p2, BasicComponentData p3) {
    }

    public void destroy() {
    }

    public String getInstanceId() {
        return null;
    }

    public Object getHostView() {
        return null;
    }

    public void fireEvent(String p0, Map<String,Object> p1) {
    }

    public boolean setProperty(String p0, Object p1) {
        return false;
    }
}
