/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex.dom;

import java.util.Map;

public class WXDomObject {
    private final WXStyle mStyles = new WXStyle();

    /** The style entries of the node. */
    public WXStyle getStyles() {
        return mStyles;
    }

    private final DOMActionContext mDomContext = new DOMActionContext(null, null);

    /** The page context of the node; no page stands behind it in this build. */
    public DOMActionContext getDomContext() {
        return mDomContext;
    }

    protected Map<String, String> getDefaultStyle() {
        return null;
    }

    public int getViewPortWidth() {
        return 0;
    }
}
