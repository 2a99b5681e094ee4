/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): the context that a DOM node of a page
 * reads, written from what its callers use. No Weex engine runs in this build, so a node stands in
 * no page: it has no UI context and no instance id.
 */
package com.taobao.weex.dom;

import android.content.Context;

public class DOMActionContext {
    private final Context uiContext;
    private final String instanceId;

    public DOMActionContext(Context uiContext, String instanceId) {
        this.uiContext = uiContext;
        this.instanceId = instanceId;
    }

    public Context getUIContext() {
        return uiContext;
    }

    public String getInstanceId() {
        return instanceId;
    }
}
